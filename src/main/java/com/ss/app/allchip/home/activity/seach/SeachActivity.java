/*
 * Android screen where the current user enters a search keyword, sees their saved search history
 * and picks from five suggested words. onCreate binds the views, then a background thread reads
 * the user's history into mlist and sends an empty message to mHandler, which fills the suggestion
 * grid and history list on the main thread. Picking a suggestion or a history row, or pressing the
 * keyboard search key, opens SeachListActivity with the word in the "content" extra and closes
 * this screen. Deleting one entry or clearing all reloads mlist from SSDBManager and rebuilds the
 * list adapter, reusing the same delete listener.
 */
package com.ss.app.allchip.home.activity.seach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.customviews.NoScrollGridView;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeachActivity extends Activity implements View.OnClickListener {
	TextView tv_address;
	protected Dialog dialog;
	Activity mActivity;
	private String keyword;
	private ArrayList<String> mlist;
	private SeachListAdapter madapter;
	private SeachListAdapter.ItemElementListener delListener;
	private NoScrollGridView nolv_tuijian;
	private ListView nolv_seach;
	private EditText search_input_et;
	private TextView search_btn_iv;
	private Button btn_seach_clean;
	private View layout_null;
	/**
	 * Created during activity construction on the main thread, so runnables posted to it from
	 * other threads run on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mActivity = SeachActivity.this;
		initUI();

		// Must follow initUI, because the handler this thread signals writes into the views initUI
		// looks up.
		new MyThread().start();// 启动新线程
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			// Runs off the main thread; mlist is assigned before the message is sent, so
			// handleMessage sees the loaded list.
			mlist = SSDBManager.getInstance(mActivity).GetSearchKeyList(
					UserInfoContext.getUser_ID(mActivity));
			Message msg = new Message();
			// The message carries nothing; it only tells mHandler that mlist is ready.
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 推荐搜索词
			ArrayList<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
			// Only the first five words are shown, so random_tj must return at least five entries
			// or the loop throws ArrayIndexOutOfBoundsException.
			String[] str = SSContant.getInstance().random_tj();
			for (int i = 0; i < 5; i++) {
				Map<String, Object> listem = new HashMap<String, Object>();
				listem.put("word", str[i]);
				listems.add(listem);
			}
			SimpleAdapter wordAdapter = new SimpleAdapter(mActivity,
					listems, R.layout.allchip_activity_home_seach_list_item,
					new String[] { "word" }, new int[] { R.id.city_name_tx });
			nolv_tuijian.setAdapter(wordAdapter);
			nolv_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen suggestion is stored in the user's history before the results
					// screen opens.
					SSDBManager.getInstance(mActivity).AddSearchInfo(
							UserInfoContext.getUser_ID(mActivity),
							listems.get(position).get("word").toString());
					Intent intent = new Intent(mActivity,
							SeachListActivity.class);
					intent.putExtra("content",
							listems.get(position).get("word").toString());
					startActivity(intent);
					finish();
				}
			});

			// An empty history shows the placeholder layout and hides the list, which also hides
			// its clear-all footer.
			if (mlist.size() == 0) {
				layout_null.setVisibility(View.VISIBLE);
				nolv_seach.setVisibility(View.GONE);
			} else {
				layout_null.setVisibility(View.GONE);
				nolv_seach.setVisibility(View.VISIBLE);
				madapter = new SeachListAdapter(mActivity, getData(mlist));
				nolv_seach.setAdapter(madapter);
				// Kept in a field so delKeyword and cleanHistory can attach the same listener to
				// the adapters they rebuild.
				madapter.setListener(delListener = new SeachListAdapter.ItemElementListener() {
					@Override
					public void delOnClick(final int position) {
						// Each tap overwrites the shared dialog field; the buttons below dismiss
						// whatever dialog that field holds when they are clicked.
						dialog = new Dialog(SeachActivity.this,
								R.style.myYYDialogTheme);
						View layout = LayoutInflater.from(mActivity).inflate(
								R.layout.activity_com_dialog_doublekey, null);
						TextView edit_msg = (TextView) layout
								.findViewById(R.id.edit_msg); // 内容
						TextView commit = (TextView) layout
								.findViewById(R.id.commit);
						TextView dismiss = (TextView) layout
								.findViewById(R.id.dismiss);
						edit_msg.setText("是否删除该条搜索记录");
						commit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The row position matches the mlist index, because getData keeps
								// the list order.
								delKeyword(position);
								dialog.dismiss();
							}
						});
						dismiss.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setContentView(layout);
						dialog.show();

					}
				});

			}
		}
	};

	/**
	 * Deletes by keyword text, then reloads the whole list from the database instead of editing
	 * mlist, so the screen always mirrors what is stored.
	 */
	private void delKeyword(int position) {

		SSDBManager.getInstance(mActivity)
				.deleteRecordByInfo(mlist.get(position));
		mlist = SSDBManager.getInstance(mActivity).GetSearchKeyList(
				UserInfoContext.getUser_ID(mActivity));
		if (mlist.size() == 0) {
			layout_null.setVisibility(View.VISIBLE);
			nolv_seach.setVisibility(View.GONE);
		} else {
			layout_null.setVisibility(View.GONE);
			nolv_seach.setVisibility(View.VISIBLE);
			madapter = new SeachListAdapter(mActivity, getData(mlist));
			nolv_seach.setAdapter(madapter);
			madapter.setListener(delListener);

		}
	}

	/**
	 * Wraps each keyword in a map under "item_title", keeping order, e.g. ["a", "b"] becomes
	 * [{item_title=a}, {item_title=b}] for SeachListAdapter.
	 */
	private List<Map<String, Object>> getData(ArrayList<String> mlist) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mlist.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("item_title", mlist.get(i));
			list.add(map);
		}
		return list;
	}

	private void initUI() {

		layout_null = findViewById(R.id.layout_null);
		nolv_tuijian = (NoScrollGridView) findViewById(R.id.nolv_tuijian);
		nolv_seach = (ListView) findViewById(R.id.nolv_seach);
		search_input_et = (EditText) findViewById(R.id.search_input_et);
		search_btn_iv = (TextView) findViewById(R.id.search_btn_iv);
		search_btn_iv.setOnClickListener(this);
		btn_seach_clean = (Button) findViewById(R.id.btn_seach_clean);
		btn_seach_clean.setOnClickListener(this);

		// Footer row for the history list; tapping it asks for confirmation before clearing all
		// history.
		View foot = getLayoutInflater().inflate(R.layout.activity_tabar_my_set_address_foot_layout, null);
		
		tv_address = (TextView) foot.findViewById(R.id.tv_address);
		foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new Dialog(SeachActivity.this,
						R.style.myYYDialogTheme);
				View layout = LayoutInflater.from(mActivity).inflate(
						R.layout.activity_com_dialog_doublekey, null);
				TextView edit_msg = (TextView) layout
						.findViewById(R.id.edit_msg); // 内容
				TextView commit = (TextView) layout.findViewById(R.id.commit);
				TextView dismiss = (TextView) layout
						.findViewById(R.id.dismiss);
				edit_msg.setText("是否清除所有搜索记录");
				commit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cleanHistory();
						dialog.dismiss();
					}
				});
				dismiss.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(layout);
				dialog.show();

			}
		});
		nolv_seach.addFooterView(foot);

		nolv_seach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, SeachListActivity.class);
				// Rebuilds the map list only to read one title; position indexes mlist directly,
				// e.g. position 1 of ["a", "b"] opens a search for "b".
				intent.putExtra("content",
						getData(mlist).get(position).get("item_title")
								.toString());
				startActivity(intent);
				finish();
			}

		});

		// onCreate already runs on the UI thread, so runOnUiThread executes this block at once.
		runOnUiThread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				search_btn_iv.setTypeface(SSApplication.tvtype);
				btn_seach_clean.setTypeface(SSApplication.tvtype);
				tv_address.setText("清除搜索记录");
				tv_address.setTypeface(SSApplication.tvtype);
				// Makes the keyboard show a search action, which the editor listener below turns
				// into save().
				search_input_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				search_input_et.setInputType(EditorInfo.TYPE_CLASS_TEXT);
			}
		});

		search_input_et
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 判断是否是“SEARCH”键
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 执行搜索方法
							save();
						}
						// Returning false leaves the action unconsumed, so the default editor
						// handling still runs.
						return false;
					}
				});

	}

	@Override
	public void onClick(View v) {
		// The search_btn_iv view closes the screen without searching; btn_seach_clean clears all
		// history immediately, with no confirmation dialog, unlike the footer.
		switch (v.getId()) {
		case R.id.search_btn_iv:
			finish();
			break;
		case R.id.btn_seach_clean:
			cleanHistory();
			break;
		}
	}

	private void save() {

		// Blank input stops here with a toast, and nothing is stored or opened.
		if (SSContant.getInstance().isNull(search_input_et.getText().toString())) {
			// Blank-input prompt.
			Toast.makeText(getApplicationContext(), "请输入要搜索的关键词", Toast.LENGTH_SHORT).show();
		} else {
			keyword = search_input_et.getText().toString();
			// The blank check above is made on the raw text; the stored and searched keyword is
			// the cleaned text from replaceBlank.
			keyword = SSContant.getInstance().replaceBlank(keyword);
			// The thread only posts to the main-thread handler, so the database insert itself runs
			// on the main thread, possibly after finish() below, and reads the keyword field as it
			// is then.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							SSDBManager.getInstance(mActivity).AddSearchInfo(
									UserInfoContext.getUser_ID(mActivity),
									keyword);
						}
					});
				}
			}).start();

			Intent intent = new Intent(mActivity, SeachListActivity.class);
			intent.putExtra("content", keyword);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Clears all history for the current user, then reloads it; after a successful clear the list
	 * is empty and the placeholder is shown.
	 */
	private void cleanHistory() {
		SSDBManager.getInstance(mActivity).ClearSerch(
				UserInfoContext.getUser_ID(mActivity));
		mlist = SSDBManager.getInstance(mActivity).GetSearchKeyList(
				UserInfoContext.getUser_ID(mActivity));
		if (mlist.size() == 0) {
			layout_null.setVisibility(View.VISIBLE);
			nolv_seach.setVisibility(View.GONE);
		} else {
			layout_null.setVisibility(View.GONE);
			nolv_seach.setVisibility(View.VISIBLE);
			madapter = new SeachListAdapter(mActivity, getData(mlist));
			nolv_seach.setAdapter(madapter);
			madapter.setListener(delListener);
		}
	}
}
