/*
 * Third step of address selection: lists the districts of one city and records the choice in
 * shared static fields. The province and city indexes arrive as extras and walk
 * SSApplication.data_list, where the province's son_data gives the city list and the chosen city's
 * dis_data gives the districts. Tapping a district copies the province, city and district names
 * into SSApplication and finishes, so the screen that began the chain reads them from there.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.adapter.SelectCollAddressAdapter;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.SSContant;

import java.util.List;
import java.util.Map;

/**
 * 选择区、县
 *
 */
public class SelectorAreaActivity extends Activity {
	
	private TopBarManager mTopBarManager;
	private ListView select_lv;
	private SelectCollAddressAdapter cityAdapter;
	private int c_position,p_position;
	private String c_name,p_name;
	List<Map> dis_list;
	Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_selector_area);
		mActivity = this;
		Intent intent = getIntent();
		c_name = intent.getStringExtra("c_name");
		p_name = intent.getStringExtra("p_name");
		// Missing extras default to index 0, the first province and city.
		c_position = intent.getIntExtra("c_position", 0);
		p_position = intent.getIntExtra("p_position", 0);
		initView();
		initTopBar();
	}
	
	private void initView() {
		select_lv = (ListView) findViewById(R.id.select_lv);
		// son_data and dis_data are stored as strings and parsed into lists here; both indexes
		// must fall inside those lists. Example: p_position 2 and c_position 4 show the districts
		// of city 4 in province 2.
		List<Map> city_list = SSContant.getInstance().getList(SSApplication.data_list.get(p_position).get("son_data").toString());
		dis_list = SSContant.getInstance().getList(city_list.get(c_position).get("dis_data").toString());
		cityAdapter = new SelectCollAddressAdapter(mActivity,dis_list,2);
		select_lv.setAdapter(cityAdapter);
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				SSApplication.c_name = c_name;
				SSApplication.p_name = p_name;
				SSApplication.a_name = dis_list.get(position).get("area_name").toString();
				mActivity.finish();
			}
		});
	}
	
	private void initTopBar() {
		View view = findViewById(R.id.topbar_selectaddress);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("选择区/县");
	}
}
