/*
 * Lists the districts of one city so the user can pick one for an address. The caller passes
 * pro_position and g_pos, which index a province in SSApplication.data_list and a city in that
 * province's son_data; the city's dis_data is parsed into the list shown. Tapping a row returns
 * its area_name with result code 2 and closes the screen.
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

public class SelectDisCollectAddress extends Activity {
	private TopBarManager mTopBarManager;
	private ListView select_lv;
	private int pro_position;
	Activity mActivity;
	List<Map> dis_list;
	private SelectCollAddressAdapter cityAdapter;
	private int g_pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_select_colladdress);
		mActivity = this;
		Intent intent = getIntent();
		// When these extras are absent both default to 0, selecting the first province and its
		// first city.
		g_pos = intent.getIntExtra("g_pos", 0);
		pro_position = intent.getIntExtra("pro_position", 0);
		initUI();
		initTopBar();
	}

	private void initUI() {
		select_lv = (ListView) findViewById(R.id.select_lv);
		// 根据position获取界面信息
		List<Map> city_list = SSContant.getInstance().getList(SSApplication.data_list.get(pro_position).get("son_data").toString());
		// Both lookups run during onCreate, so an index past the end of either list fails before
		// anything is shown.
		dis_list = SSContant.getInstance().getList(city_list.get(g_pos).get("dis_data").toString()); 
		cityAdapter = new SelectCollAddressAdapter(mActivity, dis_list, 2);
		select_lv.setAdapter(cityAdapter);
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("area_name", dis_list.get(position).get("area_name").toString());
				// The result code is 2 rather than RESULT_OK, so the caller has to match on 2 to
				// read area_name.
				mActivity.setResult(2, intent);
				finish();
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
				SelectDisCollectAddress.this.finish();
			}
		});
		mTopBarManager.setChannelText("选择区");
	}

}
