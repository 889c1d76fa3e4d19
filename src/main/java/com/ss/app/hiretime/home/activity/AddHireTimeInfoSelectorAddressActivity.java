/*
 * City picker for the employer form. Nine fixed city names serve as both the shown label and the
 * returned value, which is sent back under "address" with resultCode 3.
 */
package com.ss.app.hiretime.home.activity;

import android.os.Bundle;

import com.ss.app.R;

/**
 * 雇主创建页-想找什么地点
 * 点击后以 resultCode 3 返回 "address"
 * */
public class AddHireTimeInfoSelectorAddressActivity extends HireTimePickerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 固定的热门城市；没有之前的选择传进来，不标记任何一行
		String[] cityHot = new String[] { "北京市", "上海市", "广州市", "深圳市", "成都市",
				"重庆市", "西安市", "杭州市", "大连市" };
		showChoices(R.layout.hiretime_activity_home_help_selector_address, R.id.select_lv, "想找什么地点",
				cityHot, cityHot, null, 3, "address");
	}
}
