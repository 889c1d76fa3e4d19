/*
 * Edits one profile text field, chosen by the "save_key" extra ("nick", "email" or
 * "introduction"), and prefills it from UserInfoContext. Saving posts the whole profile with only
 * that field replaced. On code "200" it stores the value locally, sets result code 3 and finishes.
 */
package com.ss.app.allchip.person.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心  编辑界面
 */
public class PersonInfoEditActivity extends Activity {
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private String save_key;
	/**
	 * Kept as a field so the response callback stores exactly the text that was posted.
	 */
	private String value;
	private EditText eidt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_info_edit);
		mActivity = this;
		save_key=getIntent().getStringExtra("save_key");
		initUI();
		initTopbar();
	}
	private void initUI(){
		eidt=(EditText) findViewById(R.id.eidt);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A save_key outside the three handled keys leaves the box empty.
				if ("nick".equals(save_key)) {
					eidt.setText(UserInfoContext.GetNICK(mActivity));
				}
				if ("email".equals(save_key)) {
					eidt.setText(UserInfoContext.GetEmail(mActivity));
				}
				if ("introduction".equals(save_key)) {
					eidt.setText(UserInfoContext.GetIntroduction(mActivity));
				}
				eidt.setTypeface(SSApplication.tvtype);
			
			}
		});
		
	}
	private void initTopbar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setChannelText("个人资料");
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightTvText("保存");
		mTopBarManager.setRightTvOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setUserDetail();
			}
		});
	}
	private void setUserDetail() {
		value=eidt.getText().toString();
		// Only a completely empty string is rejected; whitespace is accepted.
		if("".equals(value)){
			Toast.makeText(mActivity, "填写内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// Every field is sent on each save. Fields other than the edited one come from stored
			// values, so the request always describes the full profile.
			final Map<String, Object> postValue = new HashMap<String, Object>();
			if ("nick".equals(save_key)) {
				postValue.put("nick", value);
			} else {
				postValue.put("nick", UserInfoContext.GetNICK(mActivity));
			}
			if ("email".equals(save_key)) {
				postValue.put("email", value);
			} else {
				postValue.put("email", UserInfoContext.GetEmail(mActivity));
			}
			if ("introduction".equals(save_key)) {
				postValue.put("introduction", value);
			} else {
				postValue.put("introduction", UserInfoContext.GetIntroduction(mActivity));
			}
			postValue.put("userid",  UserInfoContext.getUser_ID(mActivity));
			postValue.put("province", UserInfoContext.GetProvince(mActivity));
			postValue.put("city", UserInfoContext.GetCity(mActivity));
			postValue.put("sex", UserInfoContext.GetSex(mActivity));
			HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
				@Override
				public String execute() throws Exception {
					return PersonService.getInstance()
							.setUserDetail(postValue);
				}
			}, new HttpUtil.UiTask<String>() {

				@Override
				public void execute(String result,
						Exception e) {
					try {
						// A null or empty response shows nothing and the screen stays open.
						if(!SSContant.getInstance().isNull(result)){
							
							Map<String, Object> result_map = SSContant.getInstance().getMap(result);
							// On success the local copy is updated before finishing, so the
							// profile screen's onResume shows the new value. Any other code toasts
							// the server message and keeps the screen open for another try.
							if("200".equals(result_map.get("code").toString())){
								Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
								if ("nick".equals(save_key)) {
									UserInfoContext.setUserInfoForm(mActivity, "nick",value);
								}
								if ("email".equals(save_key)) {
									UserInfoContext.setUserInfoForm(mActivity, "email", value);
								}
								if ("introduction".equals(save_key)) {
									UserInfoContext.setUserInfoForm(mActivity, "introduction", value);
								}
								Intent intent = new Intent();
								mActivity.setResult(3, intent);
								mActivity.finish();
								
							}else{
								Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e1) {
						// Parse failures or missing "code"/"msg" keys end here.
						e1.printStackTrace();
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			}, true);
		}
		
	
	}
	

	
}
