/*
 * Shows a three-row gender list with the current choice marked, and a tap posts the full profile
 * with the chosen gender to the server. The tapped list position is itself the gender code sent:
 * 0, 1 or 2. onCreate reads the current code before initUI because the adapter is built with it as
 * the preselected row. On a 200 reply the new code is saved locally and the screen closes.
 */
package com.ss.app.allchip.person.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.person.adapter.PopupsexAdapter;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersoninfoSexActivity extends Activity {

	private ListView allchip_personinfo_sex_lv;
	private TopBarManager mTopBarManager;
	Activity mActivity;
	/**
	 * Current gender code, 0 to 2, matching a row index in initSexList; passed to the adapter as
	 * the marked row.
	 */
	int sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_info_sex);
		mActivity = this;
		Intent intent = getIntent();
		// The test reads the stored sex, but the value parsed comes from the intent. When a sex is
		// stored, the launching intent must carry a numeric "sex" extra, or parseInt throws and
		// onCreate fails.
		if(!UserInfoContext.GetSex(mActivity).equals("")){
			sex = Integer.parseInt(intent.getStringExtra("sex"));
		}else{
			sex=0;
		}
		initUI();
		initTopbar();
	}
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view,this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("性别");	
       
	}
	private void initUI() {
		allchip_personinfo_sex_lv = (ListView) findViewById(R.id.allchip_personinfo_sex_lv);
		PopupsexAdapter left_mAdapter = new PopupsexAdapter(mActivity,initSexList(),sex);
        allchip_personinfo_sex_lv.setAdapter(left_mAdapter);
        allchip_personinfo_sex_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				setUserDetail(position);
      
			}
		});
	}
	/**
	 * Rows are built in a fixed order so that index equals gender code: 0 is "保密" (undisclosed), 1
	 * is "男" (male), 2 is "女" (female), each under the "tradeName" key.
	 */
	private ArrayList<Map> initSexList() {
		ArrayList<Map> gx_list = new ArrayList();
		for(int i=0;i<3;i++){
			Map myinfo = new HashMap();
			if(i==0){
				myinfo.put("tradeName", "保密");
			}else if(i==1){
				myinfo.put("tradeName", "男");
			}else if(i==2){
				myinfo.put("tradeName", "女");
			}
			gx_list.add(myinfo);
		}
		return gx_list;
	}

	/**
	 * position is final because the UI callback captures it to store the same code after success.
	 */
	private void setUserDetail(final int position) {
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("nick", UserInfoContext.GetNICK(mActivity));
		postValue.put("email", UserInfoContext.GetEmail(mActivity));
		postValue.put("introduction", UserInfoContext.GetIntroduction(mActivity));
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("province", UserInfoContext.GetProvince(mActivity));
		postValue.put("city", UserInfoContext.GetCity(mActivity));
		// The code is sent as a string; for example, tapping the second row sends "1". The
		// province and city come from stored values, so only the gender changes.
		postValue.put("sex", ""+position);
		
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
						if ("200".equals(result_map.get("code").toString())) {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
							// The local copy is updated only on a 200 reply, so a failed request
							// leaves the old code in place.
							UserInfoContext.setUserInfoForm(mActivity, "sex", ""+position);
							finish();
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
		
	
	}
}
