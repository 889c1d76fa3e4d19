/*
 * Hourly price picker for the employer form that uses the shared showChoices flow. The labels add
 * the per-hour suffix, while the returned values are the bare numbers.
 */
package com.ss.app.hiretime.home.activity;

import android.os.Bundle;

import com.ss.app.R;

/**
 * 雇主创建页-想找什么价格（每小时）
 * 收到 "price"（当前显示，可能带"/小时"），点击后以 resultCode 4 返回 "price"（不带"/小时"，调用方自己加）
 * */
public class AddHireTimeInfoPriceActivity extends HireTimePickerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] prices = new String[] { "20", "30", "50", "80", "100", "150", "200" };
		String[] names = new String[prices.length];
		// names and prices stay index-aligned, so row 2 shows 50/小时 and returns 50.
		for (int i = 0; i < prices.length; i++) {
			names[i] = prices[i] + "/小时";
		}
		// 调用方显示的是"50/小时"，先去掉"/小时"；找不到时标记第0行
		String price = getIntent().getStringExtra("price");
		// A null extra becomes "", which matches no price, so row 0 is marked rather than no row
		// at all.
		showChoices(R.layout.hiretime_activity_home_help_price, R.id.hiretime_price_listview, "想找什么价格",
				names, prices, price == null ? "" : price.replace("/小时", ""), 4, "price");
	}
}
