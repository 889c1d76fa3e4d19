/*
 * Second step of address selection: lists the cities of the province chosen earlier and passes the
 * pick on to SelectorAreaActivity. The province index and name come in as extras; the index
 * selects a province in SSApplication.data_list whose son_data string is parsed into the city
 * list.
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
 * 选择市
 *
 */
public class SelectorCityActivity extends Activity {
	
	private TopBarManager mTopBarManager;
	private ListView select_lv;
	private SelectCollAddressAdapter cityAdapter;
	List<Map> city_list;
	Activity mActivity;
	private int p_position;
	private String p_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_selector_city);
		mActivity = this;
		Intent intent = getIntent();
		// A missing index defaults to 0, the first province.
		p_position = intent.getIntExtra("p_position", 0);
		p_name = intent.getStringExtra("p_name");
		System.out.println("p_name ============== "+p_name);
		System.out.println("p_position ============== "+ p_position);
		initView();
		initTopBar();
	}
	
	private void initView() {
		city_list = SSContant.getInstance().getList(SSApplication.data_list.get(p_position).get("son_data").toString());
		System.out.println("city_list ============== "+city_list.toString());
		select_lv = (ListView) findViewById(R.id.select_lv);
		cityAdapter = new SelectCollAddressAdapter(mActivity,city_list,1);
		select_lv.setAdapter(cityAdapter);
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The area screen needs both indexes to reach the district list again and both
				// names to store with the result. Example: tapping row 5 under province 3 sends
				// c_position 5, p_position 3 and row 5's area_name.
				Intent intent = new Intent(mActivity,SelectorAreaActivity.class);
				intent.putExtra("c_position", position);
				intent.putExtra("p_position", p_position);
				intent.putExtra("p_name", p_name);
				intent.putExtra("c_name", city_list.get(position).get("area_name").toString());
				mActivity.startActivity(intent);
				// Finishing here takes the city list off the back stack, so going back from the
				// area screen skips it.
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
		mTopBarManager.setChannelText("选择市");
	}
}
