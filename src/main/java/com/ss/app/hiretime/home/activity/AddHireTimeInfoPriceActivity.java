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
 * 雇主创建页-想找什么价格（每小时）
 * 收到 "price"（当前显示，可能带"/小时"），点击后以 resultCode 4 返回 "price"（不带"/小时"，调用方自己加）
 * */
public class AddHireTimeInfoPriceActivity extends Activity {
	private ListView hiretime_price_listview;
	private HireTimeHelpAdapter adapter;
	private TopBarManager mTopBarManager;
	private Activity mActivity;
	//判断选择的是第几个
	private int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_home_help_price);
		mActivity = this;
		//展示对号用：之前选择的价格
		String price = getIntent().getStringExtra("price");
		getPos(price);
		initTopbar();
		initLv();
	}

	/**
	 * 把之前选择的价格对应到行号。调用方显示的是"50/小时"，先去掉"/小时"；找不到时为第0行
	 */
	private void getPos(String price) {
		if (price == null) {
			return;
		}
		price = price.replace("/小时", "");
		ArrayList<Map> price_list = initPriceList();
		for (int i = 0; i < price_list.size(); i++) {
			if (price_list.get(i).get("price").equals(price)) {
				pos = i;
			}
		}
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
		mTopBarManager.setChannelText("想找什么价格");
	}

	private void initLv() {
		hiretime_price_listview = (ListView) findViewById(R.id.hiretime_price_listview);
		adapter = new HireTimeHelpAdapter(mActivity, initPriceList(), pos);
		hiretime_price_listview.setAdapter(adapter);
		hiretime_price_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clicked,
					int position, long id) {
				// 只传数字，"/小时"由调用方加上；resultCode 4 对应调用方的 case 4
				Intent i = new Intent();
				i.putExtra("price",
						initPriceList().get(position).get("price").toString());
				mActivity.setResult(4, i);
				finish();
			}
		});
	}

	/**
	 * "price" 为返回的数字，"tradeName" 为列表显示的文字
	 */
	private ArrayList<Map> initPriceList() {
		ArrayList<Map> price_list = new ArrayList<Map>();
		String[] prices = new String[] { "20", "30", "50", "80", "100", "150", "200" };
		for (int i = 0; i < prices.length; i++) {
			Map myinfo = new HashMap();
			myinfo.put("tradeId", (i + 1) + "");
			myinfo.put("price", prices[i]);
			myinfo.put("tradeName", prices[i] + "/小时");
			price_list.add(myinfo);
		}
		return price_list;
	}
}
