/*
 * Lets the employer pick one of ten fixed job types and returns the choice to the caller. The
 * incoming "workname" text is turned into a list index so the adapter can mark the current choice.
 * Tapping a row returns that row's "tradeName" under "work_name" with result code 1 and closes the
 * screen. initWorkList rebuilds the job maps each time it is called.
 */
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
 * 雇主创建页-帮找XX职位
 * */
public class AddHireTimeInfoFindWorkActivity extends Activity {
	private ListView hiretime_find_work_listview;
	private HireTimeHelpAdapter adapter;
	private TopBarManager mTopBarManager;
	private Activity mActivity;
	//判断选择的是第几个
	private int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_home_help_find_work);
		mActivity = this;
		//展示对号用
		//将intent里面之前选择的赋值给workname
		Intent in = this.getIntent();
		// Expects the caller's "workname" extra, which the row click on the calling screen always
		// supplies.
		String workname = in.getExtras().getString("workname").toString();
		getPos(workname);
		initTopbar();
		initLv();
	}

	private void getPos(String workname) {
		// The placeholder 请选择 and the first job both map to 0. For example, "会计" gives 2, the
		// index of the map whose tradeId is "3".
		if (workname.equals("模特") || workname.equals("请选择")) {
			pos = 0;
		} else if (workname.equals("家教")) {
			pos = 1;
		} else if (workname.equals("会计")) {
			pos = 2;
		} else if (workname.equals("翻译")) {
			pos = 3;
		} else if (workname.equals("钟点工")) {
			pos = 4;
		} else if (workname.equals("促销员")) {
			pos = 5;
		} else if (workname.equals("摄影师")) {
			pos = 6;
		} else if (workname.equals("礼仪小姐")) {
			pos = 7;
		} else if (workname.equals("设计制作")) {
			pos = 8;
		} else if (workname.equals("其他雇时")) {
			pos = 9;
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
		mTopBarManager.setChannelText("想找职位");
	}

	private void initLv() {
		// 找职位
		hiretime_find_work_listview = (ListView) this
				.findViewById(R.id.hiretime_find_work_listview);
		adapter = new HireTimeHelpAdapter(mActivity,
				initWorkList(), pos);
		hiretime_find_work_listview.setAdapter(adapter);
		hiretime_find_work_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View clicked,
					int position, long id) {
				// 把选中的职位名称传回主界面
				Intent i = new Intent();
				// A fresh list is built here; it has the same order as the adapter's, so position
				// selects the name the row shows.
				i.putExtra("work_name",
						initWorkList().get(position).get("tradeName")
								.toString());
				// Result code 1 is the case the calling screen's onActivityResult handles for the
				// job label.
				mActivity.setResult(1, i);
				finish();
				pos = position;
			}
		});
	}

	private ArrayList<Map> initWorkList() {
		ArrayList<Map> gx_list = new ArrayList<Map>();
		// Builds ten maps for i = 1 to 10, so each list index is tradeId minus one; every entry
		// has fatherId "0", and i = 10 falls to the final else.
		for (int i = 1; i < 11; i++) {
			Map myinfo = new HashMap();
			if (i == 1) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "模特");
			} else if (i == 2) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "家教");
			} else if (i == 3) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "会计");
			} else if (i == 4) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "翻译");
			} else if (i == 5) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "钟点工");
			} else if (i == 6) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "促销员");
			} else if (i == 7) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "摄影师");
			} else if (i == 8) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "礼仪小姐");
			} else if (i == 9) {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "设计制作");
			} else {
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "其他雇时");
			}
			gx_list.add(myinfo);
		}
		return gx_list;
	}
}
