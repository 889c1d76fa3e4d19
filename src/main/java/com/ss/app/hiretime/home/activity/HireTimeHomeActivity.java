/*
 * Home tab of the hire-time section: a grid of ten fixed trades plus two entry rows. onCreate sets
 * the layout first, because initUI and initGv both look up views in it. initUI wires the nearby
 * and help rows to onClick, which opens their screens. initGv fills the grid from initWorkList. A
 * grid tap opens HireTimeKindsListActivity for the tapped trade.
 */
package com.ss.app.hiretime.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ss.app.R;
import com.ss.app.hiretime.home.adapter.HireTimeHelpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 雇时首页（底部第一个tab）：工种宫格、附近人才、帮我找人才
 */
public class HireTimeHomeActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the same object as this; the anonymous item listener uses it because inside that
	 * listener this refers to the listener.
	 */
	private Activity mActivity;
	/** 工种宫格 */
	private GridView hiretime_home_gv;
	private HireTimeHelpAdapter adapter;
	/** 附近人才 */
	private RelativeLayout hiretime_activity_home_nearby_rel;
	/** 帮我找人才 */
	private RelativeLayout hiretime_activity_home_help_rel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_home);
		mActivity = this;
		initUI();
		initGv();
	}

	private void initUI() {
		hiretime_activity_home_nearby_rel = (RelativeLayout) findViewById(R.id.hiretime_activity_home_nearby_rel);
		hiretime_activity_home_nearby_rel.setOnClickListener(this);
		hiretime_activity_home_help_rel = (RelativeLayout) findViewById(R.id.hiretime_activity_home_help_rel);
		hiretime_activity_home_help_rel.setOnClickListener(this);
	}

	/**
	 * 工种宫格：点击进入该工种的列表，传 tradeid（int）和 trade_name
	 */
	private void initGv() {
		hiretime_home_gv = (GridView) findViewById(R.id.hiretime_home_gv);
		// -1：不标记任何一项
		adapter = new HireTimeHelpAdapter(mActivity, initWorkList(), -1);
		hiretime_home_gv.setAdapter(adapter);
		hiretime_home_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// initWorkList builds a new list on each call, but always in the same order, so
				// the position maps to the trade the adapter shows; for example, position 3 gives
				// tradeId "4".
				Map map = initWorkList().get(position);
				Intent mIntent = new Intent(mActivity, HireTimeKindsListActivity.class);
				// Map values are strings, so tradeId is converted with Integer.valueOf;
				// initWorkList only produces "1" to "10", so the conversion cannot fail here.
				mIntent.putExtra("tradeid", Integer.valueOf(map.get("tradeId").toString()));
				mIntent.putExtra("trade_name", map.get("tradeName").toString());
				mActivity.startActivity(mIntent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the two rows registered in initUI reach this handler, and any other id falls
		// through without effect.
		switch (v.getId()) {
		case R.id.hiretime_activity_home_nearby_rel:// 附近人才
			Intent in = new Intent(mActivity, HireTimeHomeNearByActivity.class);
			mActivity.startActivity(in);
			break;
		case R.id.hiretime_activity_home_help_rel:// 帮我找人才
			Intent in2 = new Intent(mActivity, HireTimeHomeHelpActivity.class);
			mActivity.startActivity(in2);
			break;
		}
	}

	/**
	 * 工种：和 HireTimeKindsListActivity 的工种列表同名同序，tradeId 为 1..10
	 */
	private ArrayList<Map> initWorkList() {
		ArrayList<Map> gx_list = new ArrayList<Map>();
		String[] names = new String[] { "模特", "家教", "会计", "翻译", "钟点工", "促销员",
				"摄影师", "礼仪小姐", "设计制作", "其他雇时" };
		for (int i = 0; i < names.length; i++) {
			Map myinfo = new HashMap();
			myinfo.put("fatherId", "0");
			// The id is the 1-based index turned into a string, so names[0] gets "1" and names[9]
			// gets "10".
			myinfo.put("tradeId", (i + 1) + "");
			myinfo.put("tradeName", names[i]);
			gx_list.add(myinfo);
		}
		return gx_list;
	}
}
