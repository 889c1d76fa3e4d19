/*
 * A two-step password reset screen. In step one the user enters a mobile number and an SMS code;
 * the get-code button asks PersonService to send a code, and Next only stores the number and code
 * in fields and swaps the layouts. In step two the user types the new password twice, and
 * ss_commitCode posts the number, password and stored code to resetPwd. Each request is a NetTask
 * run off the UI thread, with a UiTask that handles the reply. Next must run before the reset
 * button, since it fills the mobile and m_smscode fields that ss_commitCode reads.
 */
package com.ss.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.ClearEditText;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class FindPwdActivity extends Activity implements OnClickListener{
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private LinearLayout linear_findpwd1,linear_findpwd2;
	private ClearEditText edit_findpwd_moblie;
	private EditText edit_findpwd_pwd,edit_findpwd_surepwd;
	private Button btn_findpwd_getsmscode,btn_findpwd_next,btn_findpwd_cz;
	/**
	 * Set only by the Next branch, after the empty check, and read only by ss_commitCode.
	 */
	protected String m_smscode;
	private ClearEditText edit_findpwd_smscode;
	/**
	 * Captured when Next is pressed, not when a code is requested, so the number posted at reset
	 * is the one in the field at that moment.
	 */
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		mActivity=this;
		initUI();
		initTopBar();
	}
	
	/**
	 * Both steps live in one layout and are switched only by visibility, and all three buttons
	 * route to the shared onClick below.
	 */
	private void initUI() {
		linear_findpwd1=(LinearLayout)findViewById(R.id.linear_findpwd1);
		edit_findpwd_moblie=(ClearEditText)findViewById(R.id.edit_findpwd_moblie);
		edit_findpwd_smscode=(ClearEditText)findViewById(R.id.edit_findpwd_smscode);
		btn_findpwd_getsmscode=(Button)findViewById(R.id.btn_findpwd_getsmscode);
		btn_findpwd_getsmscode.setOnClickListener(this);
		btn_findpwd_getsmscode.setTypeface(SSApplication.tvtype);
		btn_findpwd_next=(Button)findViewById(R.id.btn_findpwd_next);
		btn_findpwd_next.setTypeface(SSApplication.tvtype);
		btn_findpwd_next.setOnClickListener(this);
		linear_findpwd2=(LinearLayout)findViewById(R.id.linear_findpwd2);
		edit_findpwd_pwd=(EditText)findViewById(R.id.edit_findpwd_pwd);
		edit_findpwd_surepwd=(EditText)findViewById(R.id.edit_findpwd_surepwd);
		
		btn_findpwd_cz=(Button)findViewById(R.id.btn_findpwd_cz);
		btn_findpwd_cz.setTypeface(SSApplication.tvtype);
		btn_findpwd_cz.setOnClickListener(this);
	}
	private void initTopBar() {
		View topbar = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(topbar,this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FindPwdActivity.this.finish();
			}
		});
		mTopBarManager.setChannelText("密码找回");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_findpwd_getsmscode:
			// The field text is sent as is, even when empty; any rejection appears as the server's
			// msg toast in sendSmsCode.
			sendSmsCode(edit_findpwd_moblie.getText().toString());
			break;
		case R.id.btn_findpwd_next:
			mobile=edit_findpwd_moblie.getText().toString();
			String code=edit_findpwd_smscode.getText().toString();
			// The checks run in order and each failure breaks out of the switch, so only one toast
			// shows per press.
			if("".equals(mobile)){
				Toast.makeText(mActivity, "请输入手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if("".equals(code)){
				Toast.makeText(mActivity, "请输入验证码！", Toast.LENGTH_SHORT).show();
				break;
			}
			m_smscode=code; // sent with resetPwd, where the server checks it
			// Nothing is checked locally here; this only switches the layouts.
			ss_yzCode();
			break;
		case R.id.btn_findpwd_cz:
			String pwd=edit_findpwd_pwd.getText().toString();
			String surepwd=edit_findpwd_surepwd.getText().toString();
			if("".equals(pwd)){
				Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if("".equals(surepwd)){
				Toast.makeText(mActivity, "请输入确认密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// An exact string comparison, so "abc" and "abc " count as different; past this check
			// both strings are equal, so passing surepwd is the same as passing pwd.
			if(!pwd.equals(surepwd)){
				Toast.makeText(mActivity, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
				break;
			}else{
				ss_commitCode(surepwd);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Hides step one and shows step two; the failure branch of ss_commitCode undoes exactly these
	 * four changes.
	 */
	private void ss_yzCode() {
		linear_findpwd1.setVisibility(View.GONE);
		btn_findpwd_next.setVisibility(View.GONE);
		linear_findpwd2.setVisibility(View.VISIBLE);
		btn_findpwd_cz.setVisibility(View.VISIBLE);
	}
	private void sendSmsCode(final String moblie) {
		NetTask<String> task=new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().sendSmsCode(moblie);
			}
		};
		UiTask<String> uiTask=new UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// If the reply lacks a "code" or "msg" key, toString on the null value throws,
					// and the catch below shows the connection_fails toast.
					if(!SSContant.getInstance().isNull(result)){
						Map result_map=SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
						// the code comes by SMS only
						}else{
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
				}
			}
		};
		HttpUtil.postTask(mActivity, task, uiTask, true);
	}
	private void ss_commitCode(final String surepwd) {
		// The map is filled on the UI thread before the task is built, so the background call
		// reads values fixed at this moment.
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("mobile", mobile);
		postValue.put("newpwd", surepwd);
		postValue.put("smscode", m_smscode);
		NetTask<String> task=new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().resetPwd(postValue);
			}
		};
		UiTask<String> uiTask=new UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if(!SSContant.getInstance().isNull(result)){
						Map result_map=SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
						Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						// After a reset succeeds, the number and new password are saved under the
						// keys "mobile" and "pwd", and result code 2 with an empty intent is
						// returned to the caller.
						UserInfoContext.setUserInfoForm(mActivity, "mobile", mobile);
						UserInfoContext.setUserInfoForm(mActivity, "pwd", surepwd);
						Intent intent = new Intent();
						mActivity.setResult(2, intent);
						FindPwdActivity.this.finish();
						}else{
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
							// the server checks the code here: back to the first step to type it again
							linear_findpwd1.setVisibility(View.VISIBLE);
							btn_findpwd_next.setVisibility(View.VISIBLE);
							linear_findpwd2.setVisibility(View.GONE);
							btn_findpwd_cz.setVisibility(View.GONE);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
				}
			}
		};
		HttpUtil.postTask(mActivity, task, uiTask, true);
	}

}
