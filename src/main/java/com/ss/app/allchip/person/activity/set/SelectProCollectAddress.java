/*
 * Lets the user pick a province and then, if needed, a city from the shared
 * SSApplication.data_list, then returns the choice to the caller with result code 1. The top bar's
 * channel text doubles as the step marker. initTopBar sets it to the province title, and the list
 * click handler checks it to decide whether a tap picks a province or a city. A province with
 * fewer than two child entries ends the pick at once, with city index 0.
 */
package com.ss.app.allchip.person.activity.set;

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
 * 选择省份
 */
public class SelectProCollectAddress extends Activity {
	private TopBarManager mTopBarManager;
	Activity mActivity;
	private SelectCollAddressAdapter cityAdapter;
	private ListView select_lv;
	/**
	 * Builds the returned label from the province name, then a space and the city name. For
	 * example, a province tap and then a city tap give "ProvinceName CityName".
	 */
	StringBuilder area_name = new StringBuilder();
	Intent s_intent;
	/**
	 * The chosen province's child list, parsed from its son_data string. The city step reads it
	 * again by the tapped position.
	 */
	List<Map> city_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_select_colladdress);
		mActivity = this;
		initUI();
		initTopBar();
	}
	/**
	 * 初始化界面
	 */
	private void initUI() {
		
		select_lv = (ListView) findViewById(R.id.select_lv);
		cityAdapter = new SelectCollAddressAdapter(mActivity, SSApplication.data_list, 1);
		select_lv.setAdapter(cityAdapter);
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(s_intent==null){
					s_intent = new Intent();
				}
				// This is the province step. The title string must match the one set in
				// initTopBar, or neither branch runs and the tap does nothing.
				if("选择省".equals(mTopBarManager.getChannelText())){
					cityAdapter=null;
					city_list = SSContant.getInstance().getList(SSApplication.data_list.get(position).get("son_data").toString());
					area_name.append(SSApplication.data_list.get(position).get("area_name").toString());
					s_intent.putExtra("pro_position", position);
					// With zero or one city entries there is nothing to choose, so city_pos is
					// fixed at 0 and the activity returns now.
					if(city_list.size()<2){
						s_intent.putExtra("city_pos", 0);
						s_intent.putExtra("area_name", area_name.toString());
						mActivity.setResult(1, s_intent);
						finish();
					}else{
						// Mode 2 adapter over the province's cities. Changing the title sends
						// later taps into the city branch.
						cityAdapter = new SelectCollAddressAdapter(mActivity, city_list, 2);
						select_lv.setAdapter(cityAdapter);
						mTopBarManager.setChannelText("选择市");
					}
					
				}else if("选择市".equals(mTopBarManager.getChannelText())){
					
					// In the city step, position indexes city_list. The extras end with
					// pro_position from the first tap and city_pos from this one.
					s_intent.putExtra("city_pos", position);
					area_name.append(" ").append(city_list.get(position).get("area_name").toString());
					s_intent.putExtra("area_name", area_name.toString());
					mActivity.setResult(1, s_intent);
					finish();
					
				}
				
			}
		});
		
		
		
	}
	/**
	 * 初始化标题
	 */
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
		mTopBarManager.setChannelText("选择省");
	}
	
}
