package com.ss.app.hiretime.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ss.app.R;
import com.ss.app.hiretime.home.adapter.HireTimeHelpAdapter;
import com.ss.app.topbar.TopBarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 雇主创建页-想找什么地点
 * 点击后以 resultCode 3 返回 "address"
 * */
public class AddHireTimeInfoSelectorAddressActivity extends Activity {
	private ListView select_lv;
	private HireTimeHelpAdapter adapter;
	private TopBarManager mTopBarManager;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_home_help_selector_address);
		mActivity = this;
		initTopbar();
		initLv();
	}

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
		mTopBarManager.setChannelText("想找什么地点");
	}

	private void initLv() {
		select_lv = (ListView) findViewById(R.id.select_lv);
		// 没有之前的选择传进来，不标记任何一行
		adapter = new HireTimeHelpAdapter(mActivity, initAddressList(), -1);
		select_lv.setAdapter(adapter);
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clicked,
					int position, long id) {
				Intent i = new Intent();
				i.putExtra("address",
						initAddressList().get(position).get("tradeName").toString());
				mActivity.setResult(3, i);
				finish();
			}
		});
	}

	/**
	 * 固定的热门城市
	 */
	private ArrayList<Map> initAddressList() {
		ArrayList<Map> address_list = new ArrayList<Map>();
		String[] cityHot = new String[] { "北京市", "上海市", "广州市", "深圳市", "成都市",
				"重庆市", "西安市", "杭州市", "大连市" };
		for (int i = 0; i < cityHot.length; i++) {
			Map myinfo = new HashMap();
			myinfo.put("tradeId", (i + 1) + "");
			myinfo.put("tradeName", cityHot[i]);
			address_list.add(myinfo);
		}
		return address_list;
	}
}
