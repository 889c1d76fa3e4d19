/*
 * Lists provinces from the shared SSApplication.data_list and, on a tap, opens
 * SelectorCityActivity with that province's index and name, then closes itself. Both the adapter
 * and the click handler read that same shared list, so a row position indexes the entry shown on
 * screen.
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

import java.util.List;
import java.util.Map;

public class SelectorProvinceActivity extends Activity{
	
	private TopBarManager mTopBarManager;
	
	Activity mActivity;
	
	private ListView select_lv;
	private SelectCollAddressAdapter cityAdapter;
	List<Map> city_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_selector_province);
		mActivity = this;
		initView();
		initTopBar();
	}
	
	private void initView(){
		select_lv = (ListView)findViewById(R.id.select_lv);
		// The adapter is handed the shared list itself together with the flag 1; the click handler
		// relies on row positions matching indexes in that list.
		cityAdapter = new SelectCollAddressAdapter(mActivity, SSApplication.data_list, 1);
		select_lv.setAdapter(cityAdapter);
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(mActivity,SelectorCityActivity.class);
				intent.putExtra("p_position", arg2);
				// For a tap on row 3, p_position is 3 and p_name is the area_name of data_list
				// entry 3; toString throws if that entry has no area_name.
				intent.putExtra("p_name", SSApplication.data_list.get(arg2).get("area_name").toString());
				mActivity.startActivity(intent);
				// Finishing here takes the province screen off the back stack, so backing out of
				// the city screen does not return to it.
				mActivity.finish();
			}
		});
	}
	
	/**
	 * 初始化topbar
	 */
    private void initTopBar(){
    	View view = findViewById(R.id.topbar_selectaddress);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
					finish();
				}
			});
		mTopBarManager.setChannelText("选择省");
    }

}
