/*
 * Lists the user's bound bank cards and lets each one be unbound with a swipe. Every onResume
 * calls getBank, which posts the user id through PersonService. On a "200" reply it parses "data"
 * into list_map and rebuilds the list through initListView, so a card added in AddBankCardActivity
 * shows once this screen returns. BankCardAdapter reads list_map directly. A swipe's unbind button
 * stores the row's "bankcardid" in card before unbandBank sends it, then drops the row from
 * list_map. Failures in either request end in a toast.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBankCardActivity extends Activity {

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private RelativeLayout add_bankcard_rel;
	private SwipeMenuListView mListView;
	private BankCardAdapter mAdapter;
	/**
	 * Rows parsed from the reply's "data". Each successful getBank replaces this list; the adapter
	 * reads it, and the menu click removes rows from it.
	 */
	private List<Map> list_map;
	private TextView bankcard_number_tv1, bankcard_number_tv2;
	private RelativeLayout bankcard_rel1, bankcard_rel2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_my_bankcard);
		mActivity = this;
		initView();
		initTopbar();
	}

	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return to this screen, so the list reloads after a card
		// is added elsewhere.
		getBank();
	}

	private void initView() {
		bankcard_number_tv1 = (TextView) findViewById(R.id.bankcard_number_tv1);
		bankcard_number_tv2 = (TextView) findViewById(R.id.bankcard_number_tv2);

		add_bankcard_rel = (RelativeLayout) findViewById(R.id.add_bankcard_rel);
		add_bankcard_rel.setOnClickListener(listener);

		bankcard_rel1 = (RelativeLayout) findViewById(R.id.bankcard_rel1);
		bankcard_rel1.setOnClickListener(listener);
		bankcard_rel2 = (RelativeLayout) findViewById(R.id.bankcard_rel2);
		bankcard_rel2.setOnClickListener(listener);

		// initView is called from onCreate on the UI thread, where runOnUiThread runs the task at
		// once, so the typefaces are set immediately.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bankcard_number_tv1.setTypeface(SSApplication.tvtype);
				bankcard_number_tv2.setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bankcard_tv1))
						.setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bankcard_tv2))
						.setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.add_bankcard_tv))
						.setTypeface(SSApplication.tvtype);
			}
		});
	}

	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("我的银行卡");
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only add_bankcard_rel has a case; clicks on bankcard_rel1 and bankcard_rel2 match
			// nothing and do nothing.
			switch (v.getId()) {
			case R.id.add_bankcard_rel:
				Intent intent = new Intent(mActivity, AddBankCardActivity.class);
				mActivity.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Fetches the card list for the current user id. On "200" it replaces list_map and calls
	 * initListView; otherwise it toasts the server's "msg".
	 */
	private void getBank() {
		HttpUtil.postTask(mActivity,
				new HttpUtil.NetTask<String>() {
					@Override
					public String execute() throws Exception {
						return PersonService.getInstance().getBank(
								UserInfoContext.getUser_ID(mActivity));
					}
				}, new HttpUtil.UiTask<String>() {
					@Override
					public void execute(String result, Exception e) {
						try {
							// A null or empty response (the request failed) shows connection_fails,
							// as does a response missing "code", "data" or "msg", which throws and
							// lands in the catch.
							if (!SSContant.getInstance().isNull(result)) {
								Map result_map = SSContant.getInstance()
										.getMap(result);
								if ("200"
										.equals(result_map.get("code")
												.toString())) {
									list_map = SSContant.getInstance().getList(
											result_map.get("data").toString());
									// A fresh adapter and menu creator are built on each
									// successful load, because list_map is now a new list.
									initListView();
								} else {
									Toast.makeText(mActivity,
											result_map.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mActivity,
										R.string.connection_fails,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception ee) {
							ee.printStackTrace();
							Toast.makeText(mActivity,
									R.string.connection_fails,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, true);
	}

	/**
	 * Binds a new BankCardAdapter over list_map and adds one swipe item, the unbind button, to
	 * every row, so menu index 0 is always that item.
	 */
	private void initListView() {
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		mAdapter = new BankCardAdapter();
		mListView.setAdapter(mAdapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(70));
				deleteItem.setTitle("解绑");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		

		// step 2. listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// card must be set before unbandBank runs, because unbandBank copies
							// it into the request map when it builds the request.
							card = list_map.get(position).get("bankcardid").toString();
							// 解绑方法
							unbandBank();

							// The row leaves list_map and the screen as soon as the request is
							// started, whatever the server replies; the next getBank replaces
							// list_map with the server's list.
							list_map.remove(position);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				});

	}

	/**
	 * Card id of the row whose unbind button was tapped last; written by the menu click and read
	 * by unbandBank.
	 */
	private String card;

	/**
	 * Posts "userid" and card to PersonService.unbandBank and toasts the reply's "msg" whether the
	 * code is "200" or not.
	 */
	private void unbandBank() {
		// 界面传绑定参数
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("bankcardid", card);

		HttpUtil.postTask(mActivity,
				new HttpUtil.NetTask<String>() {
					@Override
					public String execute() throws Exception {
						return PersonService.getInstance().unbandBank(
								postValue);
					}

				}, new HttpUtil.UiTask<String>() {
					public void execute(String result, Exception e) {
						// 解绑银行卡结果
						try {
							if (!SSContant.getInstance().isNull(result)) {
								Map result_map = SSContant.getInstance()
										.getMap(result);
								if ("200".equals(result_map.get("code")
										.toString())) {
									Toast.makeText(mActivity,
											result_map.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mActivity,
											result_map.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// The request failed: the card is still bound
								Toast.makeText(mActivity,
										R.string.connection_fails,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							Toast.makeText(mActivity,
									R.string.connection_fails,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, true);
	}

	/**
	 * Reads list_map on every call, so removing a row and calling notifyDataSetChanged is enough
	 * to update the list.
	 */
	class BankCardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_map.size();
		}

		@Override
		public ApplicationInfo getItem(int position) {
			return (ApplicationInfo) list_map.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when none is recycled. The ViewHolder constructor stores
			// itself as the view's tag, which the next line reads back for both new and recycled
			// rows.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.allchip_activity_person_my_bankcard_item, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			// The first row gets its own background, and every later row shares the second one.
			if (position == 0) {
				holder.bankcard_rel1.setBackgroundResource(R.drawable.xmfb1_14);
			} else {
				holder.bankcard_rel1.setBackgroundResource(R.drawable.xmfb1_03);
			}
			holder.iv_icon.setText("储蓄卡");
			
			String card = list_map.get(position).get("bankcardid").toString();
			// Shows the last four characters of the card id: "6222021234567890" becomes "尾号7890".
			// An id shorter than four characters makes substring throw.
			holder.tv_name.setText("尾号" + card.substring(card.length()-4));
			return convertView;
		}

		class ViewHolder {
			RelativeLayout bankcard_rel1;
			TextView iv_icon;
			TextView tv_name;

			public ViewHolder(View view) {
				iv_icon = (TextView) view.findViewById(R.id.bankcard_tv1);
				bankcard_rel1 = (RelativeLayout) view
						.findViewById(R.id.bankcard_rel1);
				tv_name = (TextView) view
						.findViewById(R.id.bankcard_number_tv1);
				view.setTag(this);
			}
		}
	}

	/**
	 * Converts density-independent pixels to pixels using the screen's display metrics. At density
	 * 2.0 the 70 dp menu width becomes 140 px, and the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
