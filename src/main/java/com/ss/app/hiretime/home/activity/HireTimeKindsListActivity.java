/*
 * Shows a list of people for one trade, chosen by an int "tradeid" and a "trade_name" taken from
 * the launching Intent, with two header buttons that open drop-down popups. One popup picks a sort
 * order and the other picks a trade; each selection updates the header labels and the stored sort
 * or tradeid. The list is filled once from fixed in-memory maps through HireTimeHomeLvAdapter. A
 * pull-to-refresh layout drives MyListener, which only adjusts the page counter and ends the
 * refresh or load state after a short delay. Both popups share one layout, and each click first
 * closes the other popup so that at most one is open.
 */
package com.ss.app.hiretime.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.customviews.pullable.PullToRefreshLayout;
import com.ss.app.customviews.pullable.PullableListView;
import com.ss.app.hiretime.home.adapter.HireTimeHomeLvAdapter;
import com.ss.app.hiretime.home.adapter.HireTimePopupwindowAdapter;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.PopwindowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HireTimeKindsListActivity extends Activity implements View.OnClickListener {
	private Activity mActivity;
	private TopBarManager mTopBarManager;

	private PopupWindow sort_popupwindow;
	private PopupWindow work_popupwindow;
	private RelativeLayout kindlist_rela_sort;
	private RelativeLayout kindlist_rela_work;
	/**
	 * Replaced by getStringExtra's result in onCreate, which is null if the extra is absent. It
	 * feeds the top bar title and the work label.
	 */
	private String trade_name = "";
	/**
	 * A 1-based trade number matching the "tradeId" values of initWorkList. It is passed to the
	 * work popup's adapter and set to position + 1 when a row is picked.
	 */
	private int tradeid = 0;
	/**
	 * A 1-based position in initSortList, kept as a String and converted with Integer.valueOf when
	 * the sort popup is built.
	 */
	private String sort="1";
	private TextView hiretime_home_work_tv;
	private TextView hiretime_home_sort_tv;
	private ImageView hiretime_home_work_img;
	private ImageView hiretime_home_sort_img;
	private TextView sort_radio_layout;

	private PullableListView listView;
	private HireTimeHomeLvAdapter mLvAdapter;
	/**
	 * Backing data for mLvAdapter, filled by initTalentList.
	 */
	private ArrayList<Map> temp_list = new ArrayList<Map>();
	private PullToRefreshLayout refresh_view;
	/**
	 * Page counter changed by MyListener: it is reset to 1 on refresh and incremented on
	 * load-more.
	 */
	private int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_home_kindlist);
		mActivity = this;

		// The extras are read before initTopbar and initUI because both of them display
		// trade_name.
		Intent intent=getIntent();
		tradeid = intent.getIntExtra("tradeid", 0);
		trade_name = intent.getStringExtra("trade_name");
		initTopbar();
		initUI();
		initListView();
	}

	private void initTopbar() {
		View topView = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(topView, this);
		mTopBarManager.setLeftImgBg(R.drawable.bwzrc_12);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTopBarManager.setChannelText(trade_name);
	}

	private void initUI() {
		hiretime_home_work_tv=(TextView)findViewById(R.id.hiretime_home_work_tv);
		hiretime_home_work_tv.setText(trade_name);
		hiretime_home_sort_tv=(TextView)findViewById(R.id.hiretime_home_sort_tv);
		sort_radio_layout = (TextView)findViewById(R.id.sort_radio_layout);
		hiretime_home_sort_img=(ImageView)findViewById(R.id.hiretime_home_sort_img);
		hiretime_home_work_img=(ImageView)findViewById(R.id.hiretime_home_work_img);

		kindlist_rela_sort=(RelativeLayout)findViewById(R.id.kindlist_rela_sort);
		kindlist_rela_sort.setOnClickListener(this);
		kindlist_rela_work=(RelativeLayout)findViewById(R.id.kindlist_rela_work);
		kindlist_rela_work.setOnClickListener(this);

		// onCreate already runs on the UI thread, so runOnUiThread executes this Runnable at once
		// rather than posting it. The same shared typeface is applied to all three labels.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hiretime_home_work_tv.setTypeface(SSApplication.tvtype);
				hiretime_home_sort_tv.setTypeface(SSApplication.tvtype);
				sort_radio_layout.setTypeface(SSApplication.tvtype);
			}
		});
	}

	private void initListView() {
		refresh_view = (PullToRefreshLayout)findViewById(R.id.hiretime_home_kind_refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
		listView = (PullableListView)findViewById(R.id.hiretime_home_kind_list);
		initTalentList();
	}

	/**
	 * Builds five maps that differ only in "tradeid" (1 to 5). The other fields and the drawable
	 * are the same in every branch. The maps are appended to temp_list, and then the adapter is
	 * attached to the list view.
	 */
	private void initTalentList(){
		for (int i = 1; i < 6; i++) {
			Map e = new HashMap();
			e.put("tradeid", i);
			if (i==1) {
				e.put("name", "张三");
				e.put("work", "模特");
				e.put("resume", "认真  用心  负责");
				e.put("price", "300");
				e.put("years", "3");
				e.put("distance", "400");
				e.put("img", R.drawable.fjrc2_03);
			}else if (i==2) {
				e.put("name", "张三");
				e.put("work", "模特");
				e.put("resume", "认真  用心  负责");
				e.put("price", "300");
				e.put("years", "3");
				e.put("distance", "400");
				e.put("img", R.drawable.fjrc2_03);
			}else if (i==3) {
				e.put("name", "张三");
				e.put("work", "模特");
				e.put("resume", "认真  用心  负责");
				e.put("price", "300");
				e.put("years", "3");
				e.put("distance", "400");
				e.put("img", R.drawable.fjrc2_03);
			}else if (i==4) {
				e.put("name", "张三");
				e.put("work", "模特");
				e.put("resume", "认真  用心  负责");
				e.put("price", "300");
				e.put("years", "3");
				e.put("distance", "400");
				e.put("img", R.drawable.fjrc2_03);
			}else if (i==5) {
				e.put("name", "张三");
				e.put("work", "模特");
				e.put("resume", "认真  用心  负责");
				e.put("price", "300");
				e.put("years", "3");
				e.put("distance", "400");
				e.put("img", R.drawable.fjrc2_03);
			}

			temp_list.add(e);
		}
		mLvAdapter = new HireTimeHomeLvAdapter(mActivity, temp_list);
		listView.setAdapter(mLvAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.kindlist_rela_sort:
			// An open work popup is closed first. A tap while the sort list is showing closes it;
			// otherwise the sort list opens.
			if (work_popupwindow != null && work_popupwindow.isShowing()) {
				work_popupwindow.dismiss();
			}
			if (sort_popupwindow!= null && sort_popupwindow.isShowing()) {
				sort_popupwindow.dismiss();
			} else {
				// A new popup is built on every open. The list view inside it is then taken from
				// the same PopwindowUtil, so the adapter and click listener are attached to this
				// popup's list.
				sort_popupwindow = PopwindowUtil.getInstance(mActivity).showPopW(R.layout.activity_com_popuwindow, v);
				ListView left_listView = PopwindowUtil.getInstance(mActivity).getLeftListView();
				// The current sort is handed over as an int. With the initial "1" that is the
				// first row of initSortList.
				HireTimePopupwindowAdapter left_mAdapter = new
						HireTimePopupwindowAdapter(mActivity, initSortList(),Integer.valueOf(sort));
				left_listView.setAdapter(left_mAdapter);
				left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The row position is turned back into the 1-based string form. For
						// example, tapping the third row (position 2) stores "3" and shows that
						// row's "tradeName".
						sort = (position + 1) + "";
						hiretime_home_sort_tv.setText(initSortList().get(position).get("tradeName")
								.toString());
						sort_popupwindow.dismiss();
					}
				});
				// The popup drops below the tapped header with a 1-pixel vertical offset.
				sort_popupwindow.showAsDropDown(v,0,1);
			}
			break;
		case R.id.kindlist_rela_work:
			if (sort_popupwindow != null && sort_popupwindow.isShowing()) {
				sort_popupwindow.dismiss();
			}
			if (work_popupwindow!= null && work_popupwindow.isShowing()) {
				work_popupwindow.dismiss();
			} else {
				work_popupwindow = PopwindowUtil.getInstance(mActivity).showPopW(R.layout.activity_com_popuwindow, v);
				ListView left_listView = PopwindowUtil.getInstance(mActivity).getLeftListView();
				// The adapter receives tradeid, which is the value read from the Intent until a
				// row is picked.
				HireTimePopupwindowAdapter left_mAdapter = new
						HireTimePopupwindowAdapter(mActivity, initWorkList(),tradeid);
				left_listView.setAdapter(left_mAdapter);
				left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Row positions match initWorkList's fixed order. For example, position 4
						// gives tradeid 5, the "tradeId" of the fifth map.
						tradeid = position+1;
						// initWorkList builds a fresh list on each call. The name is read by
						// index, so the top bar and the work label show the same entry.
						mTopBarManager.setChannelText(initWorkList().get(position).get("tradeName")
								.toString());
						hiretime_home_work_tv.setText(initWorkList().get(position).get("tradeName")
								.toString());
						work_popupwindow.dismiss();
					}
				});
				work_popupwindow.showAsDropDown(v, 0, 1);
			}

			break;

		}
	}

	/**
	 * Returns ten maps with "fatherId" "0" and "tradeId" "1" to "10". The else branch covers i ==
	 * 10.
	 */
	private ArrayList<Map> initWorkList() {
		ArrayList<Map> gx_list = new ArrayList<Map>();
		for (int i = 1; i < 11; i++) {
			Map myinfo = new HashMap();
			if ( i==1) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "模特");
			}else if ( i==2) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+ "");
				myinfo.put("tradeName", "家教");
			}else if ( i==3) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+ "");
				myinfo.put("tradeName", "会计");
			}else if ( i==4) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+ "");
				myinfo.put("tradeName", "翻译");
			}else if ( i==5) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "钟点工");
			}else if ( i==6) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+ "");
				myinfo.put("tradeName", "促销员");
			}else if ( i==7) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+ "");
				myinfo.put("tradeName", "摄影师");
			}else if ( i==8) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+ "");
				myinfo.put("tradeName", "礼仪小姐");
			}else if ( i==9) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "设计制作");
			}else {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "其他雇时");
			}
			gx_list.add(myinfo);
		}
		return gx_list;
	}


	/**
	 * Returns four maps with "tradeId" "0" to "3". These are 0-based, unlike the 1-based sort
	 * field that refers to them.
	 */
	private ArrayList<Map> initSortList() {
		ArrayList<Map> sort_list = new ArrayList<Map>();
		for (int i = 0; i < 4; i++) {
			Map myinfo = new HashMap();
			if ( i==0) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "综合排序");
			}else if ( i==1) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "人气排序");
			}else if ( i==2) {
				myinfo.put("tradeId", i+ "");
				myinfo.put("tradeName", "价格由低到高排序");
			}else if ( i==3) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "价格由高到低排序");
			}


			sort_list.add(myinfo);
		}
		return sort_list;
	}


	/**
	 * Handles the pull gestures of refresh_view. Each callback defers its work for 100 ms through
	 * a Handler and then ends the gesture's state.
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * The anonymous Handler is created in the callback and tied to the calling thread's
		 * Looper. handleMessage runs there once the delayed empty message arrives.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page counter goes back to the first page, and temp_list is set to null,
					// while mLvAdapter stays attached to the list view.
					page=1;
					if (temp_list!=null) {
						temp_list=null;
					}
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page number is advanced once per load-more gesture.
					page=page+1;

					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

	}
}
