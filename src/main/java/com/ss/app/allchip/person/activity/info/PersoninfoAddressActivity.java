/*
 * Lets the user pick a province and then a city from a two-level list, then posts the whole
 * profile with the new location to the server. The top bar's channel text doubles as the step
 * marker: the item click handler reads it to decide whether a tap picks a province or a city. A
 * province tap swaps the list to that province's cities and moves the title to the city step. A
 * city tap calls setUserDetail, whose UI callback saves the province and city locally and closes
 * the screen only when the server replies with code 200.
 */
package com.ss.app.allchip.person.activity.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.adapter.SelectCollAddressAdapter;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersoninfoAddressActivity extends Activity {

	private ListView select_lv;
	
	private SelectCollAddressAdapter cityAdapter;
	Activity mActivity;
	private TopBarManager mTopBarManager;
	/**
	 * Cities of the last tapped province, parsed from its "son_data" string; set only in the
	 * province step and read in the city step, so the city branch depends on a province tap having
	 * happened first.
	 */
	List<Map> city_list;
	String city_name;
	String pro_name;
	
	 StringBuilder   area_name= new StringBuilder();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_select_colladdress);
		mActivity = this;
		initUI();
		initTopBar();
	}
	private void initUI() {
		select_lv = (ListView) findViewById(R.id.select_lv);
		
		 // The adapter's last argument is 1 for this province list and 2 for the city list built
		 // on a province tap.
		 cityAdapter = new SelectCollAddressAdapter(mActivity,SSApplication.data_list,1);
		 select_lv.setAdapter(cityAdapter);
		 
		 select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// first pick a province, then a city within it
				if("选择省".equals(mTopBarManager.getChannelText())){
					cityAdapter=null;
					// position indexes SSApplication.data_list because that is the list the
					// adapter is showing during the province step.
					city_list = SSContant.getInstance().getList(SSApplication.data_list.get(position).get("son_data").toString());
					cityAdapter = new SelectCollAddressAdapter(mActivity,city_list,2);
					pro_name=SSApplication.data_list.get(position).get("area_name").toString();
					select_lv.setAdapter(cityAdapter);
					// Changing the title is what switches the next tap to the city branch; this
					// screen offers no way back to the province list except leaving it.
					mTopBarManager.setChannelText("选择市");
				}else if("选择市".equals(mTopBarManager.getChannelText())){
					city_name=city_list.get(position).get("area_name").toString();
					setUserDetail();
				}
			}
		});
	}
	private void initTopBar() {
		final View view = findViewById(R.id.topbar_selectaddress);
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
	private void setUserDetail() {
		
		// Every profile field is sent, not just the location, so the unchanged ones are re-sent
		// from their stored values.
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("nick", UserInfoContext.GetNICK(mActivity));
		postValue.put("email", UserInfoContext.GetEmail(mActivity));
		postValue.put("introduction", UserInfoContext.GetIntroduction(mActivity));
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("province", pro_name);
		postValue.put("city", city_name);
		postValue.put("sex", UserInfoContext.GetSex(mActivity));
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().setUserDetail(postValue);
			}

		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// A blank or null result shows nothing and keeps the screen open. A
						// non-200 reply shows the server's msg, and the list is still on cities,
						// so another tap retries.
						if ("200".equals(result_map.get("code").toString())) {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
							UserInfoContext.setUserInfoForm(mActivity, "province", pro_name);
							UserInfoContext.setUserInfoForm(mActivity, "city", city_name);
							finish();
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					// Any exception while parsing the reply or reading "code" or "msg", for
					// example a missing key, lands here and shows a generic failure toast.
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
		
		
	}
}
