/*
 * Lists trade categories, each with a name and a count, and opens HireTimeHomeNearByListActivity
 * when any row is tapped. onCreate first fills list_map in getData, then initLv hands that list to
 * HireTimeNearByAdapter. That order matters: reversing it would give the adapter a null list.
 * initTopbar adds a back button that finishes the screen and sets the title.
 */
package com.ss.app.hiretime.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.hiretime.home.adapter.HireTimeNearByAdapter;
import com.ss.app.topbar.TopBarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近人才：按工种分类的列表界面
 */
public class HireTimeHomeNearByActivity extends Activity {

	private Activity mActivity;

	/** 头部布局管理器 */
	private TopBarManager mTopBarManager;
	/** 数据 */
	private List<Map> list_map;
	/** ListView */
	private ListView hiretime_home_nearby_listview;
	/** Adapter */
	private HireTimeNearByAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_home_nearby);
		mActivity = this;
		// Must come before initLv, which passes list_map to the adapter.
		getData();
		initLv();
		initTopbar();
	}

	/***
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
	 * 初始化adapter
	 */
	private void initLv() {
		TextView hiretime_home_nearby_tv = (TextView) findViewById(R.id.hiretime_home_nearby_tv);
		hiretime_home_nearby_tv.setTypeface(SSApplication.tvtype);
		hiretime_home_nearby_listview = (ListView) findViewById(R.id.hiretime_home_nearby_listview);
		// Built from list_map, which getData has already filled with eight entries.
		adapter = new HireTimeNearByAdapter(mActivity, list_map);
		hiretime_home_nearby_listview.setAdapter(adapter);
		hiretime_home_nearby_listview.setItemsCanFocus(false);
		// Lets several rows be checked at once, though the click handler below never reads the
		// checked state.
		hiretime_home_nearby_listview
				.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		hiretime_home_nearby_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position and id are ignored, so every row opens the same list screen
				// with no extras.
				Intent mIntent = new Intent(mActivity, HireTimeHomeNearByListActivity.class);
				mActivity.startActivity(mIntent);
			}
		});
	}

	/**
	 * 模拟 post model 展示数据
	 */
	private void getData() {
		// Builds eight rows, one for each i from 1 through 8 (the loop stops when i reaches 9).
		// Each map holds tradeid equal to i, a trade_name chosen by i, and the number string "88".
		list_map = new ArrayList<Map>();
		for (int i = 1; i < 9; i++) {
			Map map = new HashMap();
			// tradeid is stored as an Integer while number is stored as a String, so code reading
			// these maps must cast each value to the matching type.
			map.put("tradeid", i);
			if (i == 1) {
				map.put("trade_name", "模特");
				map.put("number", "88");
			} else if (i == 2) {
				map.put("trade_name", "钟点工");
				map.put("number", "88");
			} else if (i == 3) {
				map.put("trade_name", "促销员");
				map.put("number", "88");
			} else if (i == 4) {
				map.put("trade_name", "礼仪小姐");
				map.put("number", "88");
			} else if (i == 5) {
				map.put("trade_name", "家教");
				map.put("number", "88");
			} else if (i == 6) {
				map.put("trade_name", "摄影师");
				map.put("number", "88");
			} else if (i == 7) {
				map.put("trade_name", "设计师");
				map.put("number", "88");
			} else if (i == 8) {
				map.put("trade_name", "更多");
				map.put("number", "88");
			}
			list_map.add(map);
		}
	}
}
