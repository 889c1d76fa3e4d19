/*
 * Gender picker for the employer form. Each of the three labels is returned as its own value, so
 * whatever text the caller shows can be matched directly.
 */
package com.ss.app.hiretime.home.activity;

import android.os.Bundle;

import com.ss.app.R;

/**
 * 雇主创建页-给谁找
 * 收到 "sexname"（当前选择），点击后以 resultCode 2 返回 "sex_name"
 * */
public class AddHireTimeInfoSexActivity extends HireTimePickerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] names = new String[] { "男", "女", "不限" };
		// 找不到之前的选择（如"请选择"）时标记第0行
		String sexname = getIntent().getStringExtra("sexname");
		// The incoming extra is read as "sexname" but the answer is sent as "sex_name". A null
		// extra becomes "", so row 0 is marked.
		showChoices(R.layout.hiretime_activity_home_help_sex, R.id.hiretime_sex_listview, "给谁找",
				names, names, sexname == null ? "" : sexname, 2, "sex_name");
	}
}
