/*
 * Shows a pull-to-refresh list of talent entries through HireTimeHomeLvAdapter and keeps a page
 * counter. onCreate sets up the top bar, then initListView finds the PullToRefreshLayout, attaches
 * MyListener, finds the inner PullableListView and fills it through initTalentList. MyListener
 * handles each pull-down or pull-up after a 100 ms delay. A refresh resets page to 1 and sets
 * temp_list to null, while a load-more adds one to page. Both then tell the layout they have
 * finished, passing result code 0.
 */
package com.ss.app.hiretime.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ss.app.R;
import com.ss.app.customviews.pullable.PullToRefreshLayout;
import com.ss.app.customviews.pullable.PullableListView;
import com.ss.app.hiretime.home.adapter.HireTimeHomeLvAdapter;
import com.ss.app.topbar.TopBarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 附近人才：可下拉刷新的人才列表界面
 */
public class HireTimeHomeNearByListActivity extends Activity {
	private Activity mActivity;
	/** 头部布局管理器 */
	private TopBarManager mTopBarManager;
	/** 最外层刷新的布局 */
	private PullToRefreshLayout refresh_view;
	/** 内部的ListView */
	private PullableListView listView;
	/** 页数 */
	private int page = 1;
	/** ListView 的adapter */
	private HireTimeHomeLvAdapter mLvAdapter;
	/** 临时数据 */
	private ArrayList<Map> temp_list = new ArrayList<Map>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_home_nearby_list);
		mActivity = this;
		initTopbar();
		initListView();
	}

	/**
	 * 顶部布局
	 */
	private void initTopbar() {
		View topbar = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(topbar, this);
		mTopBarManager.setLeftImgBg(R.drawable.bwzrc_12);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("附近人才");
	}

	/**
	 * 初始化控件
	 */
	private void initListView() {
		refresh_view = (PullToRefreshLayout) findViewById(R.id.hiretime_home_nearby_refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
		listView = (PullableListView) findViewById(R.id.hiretime_home_nearby_list);
		// Must run after listView is assigned above, because it calls setAdapter on that view.
		initTalentList();
	}

	/**
	 * 模拟数据
	 */
	private void initTalentList() {
		// Adds five rows for i from 1 through 5. Each row has tradeid i and identical values: a
		// name, a trade, a short résumé, price "300", years "3", distance "400", and an avatar
		// drawable id stored as an Integer.
		for (int i = 1; i < 6; i++) {
			Map map = new HashMap();
			map.put("tradeid", i);
			if (i == 1) {
				//  姓名  工种  简介  时薪   工龄  距离   头像
				map.put("name", "刘亦菲");
				map.put("work", "模特");
				map.put("resume", "认真  用心  负责");
				map.put("price", "300");
				map.put("years", "3");
				map.put("distance", "400");
				map.put("img", R.drawable.fjrc2_03);
			} else if (i == 2) {
				map.put("name", "刘亦菲");
				map.put("work", "模特");
				map.put("resume", "认真  用心  负责");
				map.put("price", "300");
				map.put("years", "3");
				map.put("distance", "400");
				map.put("img", R.drawable.fjrc2_03);
			} else if (i == 3) {
				map.put("name", "刘亦菲");
				map.put("work", "模特");
				map.put("resume", "认真  用心  负责");
				map.put("price", "300");
				map.put("years", "3");
				map.put("distance", "400");
				map.put("img", R.drawable.fjrc2_03);
			} else if (i == 4) {
				map.put("name", "刘亦菲");
				map.put("work", "模特");
				map.put("resume", "认真  用心  负责");
				map.put("price", "300");
				map.put("years", "3");
				map.put("distance", "400");
				map.put("img", R.drawable.fjrc2_03);
			} else if (i == 5) {
				map.put("name", "刘亦菲");
				map.put("work", "模特");
				map.put("resume", "认真  用心  负责");
				map.put("price", "300");
				map.put("years", "3");
				map.put("distance", "400");
				map.put("img", R.drawable.fjrc2_03);
			} 
			// Every branch fills the same keys, so the adapter gets a map with the same shape for
			// each row.
			temp_list.add(map);
		}
		mLvAdapter = new HireTimeHomeLvAdapter(mActivity, temp_list);
		listView.setAdapter(mLvAdapter);
	}

	/**
	 * 监听
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				// Runs about 100 ms after onRefresh, through the empty message sent below, on the
				// looper of the thread that created this Handler.
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					page = 1;
					if (temp_list != null) {
						temp_list = null;
					}
					// Runs only after page and temp_list are reset above, and always passes code
					// 0, since nothing in this handler reports a failure.
					pullToRefreshLayout
							.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		/**
		 * Follows the pattern of onRefresh with the same 100 ms delayed Handler, but it advances
		 * page instead of resetting state and then calls loadmoreFinish(0).
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Increments before signalling completion, so the first load-more after
					// opening the screen takes page from 1 to 2.
					page = page + 1;
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
}
