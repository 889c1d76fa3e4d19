/*
 * Runs sign-up. The user first asks for an SMS code for a phone number, then submits phone, code
 * and password, which onClick checks in a fixed order before UserRegist posts them through
 * HttpUtil. On a reply with code 200 the mobile and password are stored in UserInfoContext, and
 * result code 2 is set before finishing, which LoginActivity uses to prefill its form. Tapping the
 * agreement text opens LoginJJActivity.
 */
package com.ss.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.ClearEditText;
import com.ss.app.service.SService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends Activity implements View.OnClickListener{
	Activity mActivity ;
	private Button btn_regist,btn_regist_getcode;
	private TextView tv_regist_xy;
	private ClearEditText edit_regist_phone,edit_regist_pwd,edit_regist_smscode;
	private CheckBox checkBox_regist;
	private TopBarManager mTopBarManager;
	// code the user typed, sent with reg for the server to check
	protected String m_smscode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		mActivity = this;
		initUI();
		initTopBar();
	}
	private void initUI(){
		tv_regist_xy = (TextView)findViewById(R.id.tv_regist_xy);
		// Built from HTML so the leading sentence is drawn grey while the bracketed agreement
		// title keeps the view's own text colour.
		tv_regist_xy.setText(Html.fromHtml("<font color='#888888'>阅读并同意示例公司的</font>《注册协议》"));
		tv_regist_xy.setTypeface(SSApplication.tvtype);
		tv_regist_xy.setOnClickListener(this);
		edit_regist_phone = (ClearEditText)findViewById(R.id.edit_regist_phone);
		// Opens the soft keyboard and moves focus to the phone field so typing can start straight
		// away.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_regist_phone, 0);
		edit_regist_phone.setFocusable(true);
		edit_regist_phone.setFocusableInTouchMode(true);
		edit_regist_phone.requestFocus();
		edit_regist_smscode = (ClearEditText)findViewById(R.id.edit_regist_smscode);
		edit_regist_pwd = (ClearEditText)findViewById(R.id.edit_regist_pwd);
		checkBox_regist = (CheckBox)findViewById(R.id.checkBox_regist);
		btn_regist = (Button)findViewById(R.id.btn_regist);
		btn_regist.setTypeface(SSApplication.tvtype);
		btn_regist.setOnClickListener(this);
		btn_regist_getcode = (Button)findViewById(R.id.btn_regist_getcode);
		btn_regist_getcode.setTypeface(SSApplication.tvtype);
		btn_regist_getcode.setOnClickListener(this);
	}
	private void initTopBar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegistActivity.this.finish();
			}
		});
		mTopBarManager.setChannelText("注册");
	}
	/**
	 * Sends the mobile and pwd arguments together with m_smscode, which onClick sets before
	 * calling this.
	 */
	private void UserRegist(final String mobile,final String pwd){
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("mobile", mobile);
		postValue.put("pwd", pwd);
		postValue.put("smscode", m_smscode);
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return SService.getInstance().reg(postValue);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {

					if (!SSContant.getInstance().isNull(result)) {
						Map<String, Object> result_map = SSContant.getInstance().getMap(result);
						// Both success and failure show the server's msg. Only success stores the
						// credentials and ends the screen.
						if("200".equals(result_map.get("code").toString())){
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
							UserInfoContext.setUserInfoForm(mActivity, "mobile", mobile);
							UserInfoContext.setUserInfoForm(mActivity, "pwd", pwd);
							Intent intent = new Intent();
							// The result must be set before finish so the calling activity's
							// onActivityResult receives code 2.
							mActivity.setResult(2, intent);
							finish();
						}else{
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	@Override
	public void onClick(View v) {
		Intent jj_intent;
		switch (v.getId()) {
		// Requesting a code checks only that the phone field is non-empty; the number format is
		// left to the server.
		case R.id.btn_regist_getcode:
			String c_mobile = edit_regist_phone.getText().toString();
			if ("".equals(c_mobile)) {
				Toast.makeText(mActivity, "请输入手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			sendSmsCode(c_mobile);
			break;
		case R.id.tv_regist_xy:
			jj_intent = new Intent(mActivity,LoginJJActivity.class);
			startActivity(jj_intent);
			break;
		case R.id.btn_regist:
			String mobile = edit_regist_phone.getText().toString();
			String smscode = edit_regist_smscode.getText().toString();
			String pwd = edit_regist_pwd.getText().toString();
			if ("".equals(mobile)) {
				Toast.makeText(mActivity, "请输入手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(smscode)) {
				Toast.makeText(mActivity, "请输入短信验证码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Assigned as soon as the code field passes its check, so it keeps this value even
			// when a later check stops the submit.
			m_smscode = smscode;
			if ("".equals(pwd)) {
				Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Accepted lengths run from 8 to 16 inclusive: 7 characters are rejected here, 16
			// pass, and 17 are rejected by the next check.
			if (pwd.length() < 8) {
				Toast.makeText(mActivity, "密码不要少于8位", Toast.LENGTH_SHORT).show();
				break;
			}
			if (pwd.length() > 16) {
				Toast.makeText(mActivity, "密码不要多于16位", Toast.LENGTH_SHORT).show();
				break;
			}
			// The agreement box is checked last, so field errors are reported before it.
			if (!checkBox_regist.isChecked()) {
				Toast.makeText(mActivity, "请确认同意注册协议！", Toast.LENGTH_SHORT).show();
				break;
			}
			UserRegist(mobile, pwd);
			break;
		default:
			break;
		}
	}
	/**
	 * On code 200 nothing is shown, since the code arrives only by SMS. Any other code shows the
	 * server's msg, and an exception shows the connection_fails string resource.
	 */
	private void sendSmsCode(final String moblie){
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().sendSmsCode(moblie);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {

					if (!SSContant.getInstance().isNull(result)) {

						Map<String, Object> result_map = SSContant
								.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							// the code comes by SMS only
						}else{
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
}
