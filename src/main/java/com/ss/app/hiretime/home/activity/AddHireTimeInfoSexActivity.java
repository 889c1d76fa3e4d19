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
 * 雇主创建页-给谁找
 * 收到 "sexname"（当前选择），点击后以 resultCode 2 返回 "sex_name"
 * */
public class AddHireTimeInfoSexActivity extends Activity {
	private ListView hiretime_sex_listview;
	private HireTimeHelpAdapter adapter;
	private TopBarManager mTopBarManager;
	private Activity mActivity;
	//判断选择的是第几个
	private int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_home_help_sex);
		mActivity = this;
		//展示对号用：之前选择的
		String sexname = getIntent().getStringExtra("sexname");
		getPos(sexname);
		initTopbar();
		initLv();
	}

	/**
	 * 把之前选择的文字对应到行号，找不到（如"请选择"）时为第0行
	 */
	private void getPos(String sexname) {
		ArrayList<Map> sex_list = initSexList();
		for (int i = 0; i < sex_list.size(); i++) {
			if (sex_list.get(i).get("tradeName").equals(sexname)) {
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
		mTopBarManager.setChannelText("给谁找");
	}

	private void initLv() {
		hiretime_sex_listview = (ListView) findViewById(R.id.hiretime_sex_listview);
		adapter = new HireTimeHelpAdapter(mActivity, initSexList(), pos);
		hiretime_sex_listview.setAdapter(adapter);
		hiretime_sex_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clicked,
					int position, long id) {
				// 把选中的传回主界面，resultCode 2 对应调用方的 case 2
				Intent i = new Intent();
				i.putExtra("sex_name",
						initSexList().get(position).get("tradeName").toString());
				mActivity.setResult(2, i);
				finish();
			}
		});
	}

	private ArrayList<Map> initSexList() {
		ArrayList<Map> sex_list = new ArrayList<Map>();
		String[] names = new String[] { "男", "女", "不限" };
		for (int i = 0; i < names.length; i++) {
			Map myinfo = new HashMap();
			myinfo.put("tradeId", (i + 1) + "");
			myinfo.put("tradeName", names[i]);
			sex_list.add(myinfo);
		}
		return sex_list;
	}
}
