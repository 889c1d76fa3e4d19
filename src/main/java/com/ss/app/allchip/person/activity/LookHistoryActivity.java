/*
 * Shows the current user's browsing history from the local SSDBManager store as a list, or an
 * empty-state layout when there are no entries. onCreate binds the list and empty-state views
 * first, then the top bar, then loads the data, because getHistory writes to those views. Tapping
 * a row opens the detail screen for that entry. A long press asks to delete that one entry, and
 * the top bar's right text asks to clear every entry; both confirmations reload the list through
 * getHistory.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.home.activity.seach.SSDBManager;
import com.ss.app.allchip.person.adapter.LookHistoryAdapter;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.UserInfoContext;

import java.util.List;
import java.util.Map;

/**
 * 个人中心 - 浏览记录
 *
 */
public class LookHistoryActivity extends Activity {
	
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private ListView listView;
	/**
	 * Rows loaded by getHistory, each read for the keys "id" and "name"; list view positions index
	 * straight into it, so it must stay the list the current adapter was built from.
	 */
	private List<Map> mlist;
	private LookHistoryAdapter adapter;
	
	/**
	 * Empty-state area, shown instead of the list when the user has no history.
	 */
	private LinearLayout history_linearlayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_look_history);
		
		mActivity = this;
		
		// Must run before getHistory, which sets visibility on the list and empty-state views
		// found here.
		initListview();
		
		initTopbar();
		
		getHistory();
	}
	
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setRightTvText("清除");
		mTopBarManager.setRightTvOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A new dialog is built on each tap and kept in the dialog field so the button
				// listeners can dismiss it.
				dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
				View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_com_dialog_doublekey, null);
				
				TextView edit_msg = (TextView) view.findViewById(R.id.edit_msg);
				TextView commit = (TextView) view.findViewById(R.id.commit);
				TextView dismiss = (TextView) view.findViewById(R.id.dismiss);
				edit_msg.setText("是否清除浏览记录");
				commit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removes all history of the current user; the reload below then gets an
						// empty list and shows the empty-state area.
						SSDBManager.getInstance(mActivity).ClearHistory(UserInfoContext.getUser_ID(mActivity));
						
						getHistory();
						
						dialog.dismiss();
					}
				});
				dismiss.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
			    dialog.show();
			}
		});
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("浏览记录");
	}
	
	private void initListview() {
		listView = (ListView) findViewById(R.id.look_history_listview);
		history_linearlayout = (LinearLayout) findViewById(R.id.history_linearlayout);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, AllchipKindListDetailActivity.class);
				// The entry's id and name go to the detail screen as the extras cfid and
				// sort_name.
				intent.putExtra("cfid", mlist.get(position).get("id").toString());
				intent.putExtra("sort_name", mlist.get(position).get("name").toString());
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,int i, long l) {
				dialog_item = new Dialog(mActivity, R.style.myYYDialogTheme);
				View view1 = LayoutInflater.from(mActivity).inflate(R.layout.activity_com_dialog_doublekey, null);
				
				TextView edit_msg = (TextView) view1.findViewById(R.id.edit_msg);
				TextView commit = (TextView) view1.findViewById(R.id.commit);
				TextView dismiss = (TextView) view1.findViewById(R.id.dismiss);
				edit_msg.setText("是否清除该条浏览记录");
				commit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deletes only the long-pressed entry, found by its id in mlist at the
						// pressed position, for the current user.
						SSDBManager.getInstance(mActivity).deleteHistoryById(mlist.get(i).get("id").toString(), UserInfoContext.getUser_ID(mActivity));
						mlist = null;
						adapter = null;
						// Rebuilds mlist from the store and, when rows remain, builds a fresh
						// adapter from it.
						getHistory();
						dialog_item.dismiss();
					}
				});
				dismiss.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog_item.dismiss();
					}
				});
				dialog_item.setContentView(view1);
				dialog_item.show();
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});
	}
	
	/**
	 * 得到浏览记录列表
	 */
	private void getHistory() {
		mlist = SSDBManager.getInstance(mActivity).GetHistoryList(UserInfoContext.getUser_ID(mActivity));
		// With no rows the list is hidden and no adapter is built; otherwise a new adapter wraps
		// the freshly loaded list.
		if (mlist.size() == 0) {
			history_linearlayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else {
			history_linearlayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new LookHistoryAdapter(LookHistoryActivity.this, mlist);
			listView.setAdapter(adapter);
		}
	}
	
	protected Dialog dialog;
	private Dialog dialog_item;
}
