/*
 * Shared base for the employer-form pickers. A subclass calls showChoices from onCreate after
 * super.onCreate. showChoices sets the layout and builds the top bar with a back button and title.
 * It fills the list through HireTimeHelpAdapter, then installs a click handler that returns one
 * value and closes the screen.
 */
package com.ss.app.hiretime.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ss.app.R;
import com.ss.app.hiretime.home.adapter.HireTimeHelpAdapter;
import com.ss.app.topbar.TopBarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 雇主创建页的选择页：固定的选项列表，对号标出之前的选择（找不到时为第0行），
 * 点击后以 resultCode 把选中的值放在 key 下返回给 AddHireTimeInfoActivity
 * */
public abstract class HireTimePickerActivity extends Activity {

	/**
	 * @param names   列表显示的文字
	 * @param values  返回的值，与 names 一一对应
	 * @param current 之前的选择（值）；为 null 时不标记任何一行
	 */
	protected void showChoices(int layout, int listViewId, String title, String[] names,
			final String[] values, String current, final int resultCode, final String key) {
		setContentView(layout);
		// The given layout must contain the topbar view and the listViewId view, because both are
		// looked up right after setContentView.
		TopBarManager topBarManager = new TopBarManager(findViewById(R.id.topbar), this);
		topBarManager.setLeftImgBg(R.drawable.bwzrc_12);
		topBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBarManager.setChannelText(title);

		List<Map> list = new ArrayList<Map>();
		// Starts at -1 (no mark) only for a null current. Any non-null value that matches nothing
		// keeps 0, and when values repeat, the last matching index wins.
		int pos = current == null ? -1 : 0;
		for (int i = 0; i < names.length; i++) {
			Map myinfo = new HashMap();
			myinfo.put("tradeId", (i + 1) + "");
			myinfo.put("tradeName", names[i]);
			list.add(myinfo);
			// equals is called on the array element, so a null current causes no error; values
			// must be at least as long as names.
			if (values[i].equals(current)) {
				pos = i;
			}
		}
		ListView listView = (ListView) findViewById(listViewId);
		listView.setAdapter(new HireTimeHelpAdapter(this, list, pos));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clicked,
					int position, long id) {
				Intent i = new Intent();
				// The position indexes values directly, which works because the rows are added in
				// the same order as names.
				i.putExtra(key, values[position]);
				setResult(resultCode, i);
				finish();
			}
		});
	}
}
