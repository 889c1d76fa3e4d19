/*
 * Runs the sign-in screen for a phone number and password. The login button and the keyboard's Go
 * action on the password field run the same empty-field checks before calling UserLogin. UserLogin
 * posts the credentials through HttpUtil. On a reply with code 200 it copies the returned profile
 * into UserInfoContext, records the remember-password choice, sends the push device token through
 * getUmengID and closes the screen. The form is prefilled from UserInfoContext in onCreate, and
 * again whenever a screen started from here returns result code 2.
 */
package com.ss.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.customviews.ClearEditText;
import com.ss.app.service.SService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener{
	/**
	 * Set to this in onCreate and used as the Context for toasts, intents and HttpUtil calls,
	 * including inside the anonymous listeners and tasks below.
	 */
	Activity mActivity ;
	private Button btn_login;
	private TextView tv_login_findpwd;
	private ClearEditText edit_moblie,edit_pwd;
	private CheckBox cbx_rememberlogin;
	private TopBarManager mTopBarManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mActivity = this;
		// Both setup methods look views up by id, so they must run after setContentView.
		initUI();
		initTopBar();
	}
	private void initUI(){
		cbx_rememberlogin =(CheckBox)findViewById(R.id.cbx_autologin);
		tv_login_findpwd = (TextView)findViewById(R.id.tv_login_findpwd);
		tv_login_findpwd.setOnClickListener(this);
		btn_login =(Button)findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		edit_moblie = (ClearEditText)findViewById(R.id.edit_moblie);
		edit_moblie.addTextChangedListener(textWatcher);
		// Returning false leaves every keyboard action on the phone field to the default handling.
		edit_moblie.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
		edit_pwd =(ClearEditText)findViewById(R.id.edit_pwd);
		edit_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Go action submits. Returning true after a failed check consumes that
				// action, while a submitted or non-Go action falls through to return false.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					String mobile = edit_moblie.getText().toString();
					String pwd = edit_pwd.getText().toString();
					if ("".equals(mobile)) {
						Toast.makeText(mActivity, "请输入手机号！", Toast.LENGTH_SHORT).show();
						return true;
					}
					if ("".equals(pwd)) {
						Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
						return true;
					}
					UserLogin(mobile,pwd);
				}
				return false;
			}
		});
		// The mobile is restored in both branches; the password is filled only when the
		// IsRememberPsw flag written by UserLogin is set.
		if (UserInfoContext.GetIsRememberPsw(mActivity)) {
			edit_moblie.setText(UserInfoContext.getMobile(mActivity));
			edit_pwd.setText(UserInfoContext.getPassword(mActivity));
		}else{
			edit_moblie.setText(UserInfoContext.getMobile(mActivity));
		}
		
		// Called from onCreate, which is already on the UI thread, so runOnUiThread runs this at
		// once rather than queuing it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				tv_login_findpwd.setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.tv_login_findpwd)).setTypeface(SSApplication.tvtype);
				btn_login.setTypeface(SSApplication.tvtype);
			}
		});
	}
	/**
	 * Whenever the phone field becomes empty, for example through the clear control or deleting
	 * the last digit, the password field is emptied as well.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if("".equals(s.toString())){
				edit_pwd.setText("");
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * The back image closes the screen. The right-hand text opens RegistActivity with request code
	 * 2, so a successful sign-up comes back through onActivityResult.
	 */
	private void initTopBar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		mTopBarManager.setRightTvText("注册");
		mTopBarManager.setRightTvOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,RegistActivity.class);
				startActivityForResult(intent, 2);
			}
		});
		mTopBarManager.setChannelText("登录");
	}
	/**
	 * HttpUtil.postTask pairs a NetTask, whose execute returns the raw server reply, with a UiTask
	 * that receives that reply. The mobile and pwd arguments are final because the UiTask reads
	 * pwd again when saving the remember-password choice.
	 */
	private void UserLogin(final String mobile,final String pwd){
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("mobile", mobile);
		postValue.put("pwd", pwd);
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return SService.getInstance().login(postValue);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {

					// When isNull reports the reply as empty, nothing is saved and no message is
					// shown.
					if (!SSContant.getInstance().isNull(result)) {
						Map<String, Object> result_map = SSContant.getInstance().getMap(result);
						// The code is compared as text after toString, so a reply code of 200 and
						// one of "200" both count as success. Any other code shows the server's
						// msg.
						if("200".equals(result_map.get("code").toString())){
							Map<String, Object> data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
							// Each field is copied from the data object with toString. A key that
							// is missing gives a null, whose toString throws, and the catch below
							// then shows the failure toast.
							UserInfoContext.setUserInfoForm(mActivity, "userid", data_map.get("userid").toString());
							UserInfoContext.setUserInfoForm(mActivity, "usersystemid", data_map.get("usersystemid").toString());
							UserInfoContext.setUserInfoForm(mActivity, "nick", data_map.get("nick").toString());
							UserInfoContext.setUserInfoForm(mActivity, "mobile", data_map.get("mobile").toString());
							UserInfoContext.setUserInfoForm(mActivity, "sex", data_map.get("sex").toString());
							UserInfoContext.setUserInfoForm(mActivity, "email", data_map.get("email").toString());
							UserInfoContext.setUserInfoForm(mActivity, "province", data_map.get("province").toString());
							UserInfoContext.setUserInfoForm(mActivity, "city", data_map.get("city").toString());
							UserInfoContext.setUserInfoForm(mActivity, "introduction", data_map.get("introduction").toString());
							UserInfoContext.setUserInfoForm(mActivity, "love", data_map.get("love").toString());
							UserInfoContext.setUserInfoForm(mActivity, "support", data_map.get("support").toString());
							UserInfoContext.setUserInfoForm(mActivity, "head_img", data_map.get("head_img").toString());
							UserInfoContext.setUserInfoForm(mActivity, " person_auth_status", data_map.get("person_auth_status").toString());
							UserInfoContext.setUserInfoForm(mActivity, " company_auth_status", data_map.get("company_auth_status").toString());
							UserInfoContext.setUserInfoForm(mActivity, "is_notice", data_map.get("is_notice").toString());
							UserInfoContext.setUserInfoForm(mActivity, "is_message", data_map.get("is_message").toString());
							// With the box unchecked an empty pwd is stored, so the next onCreate
							// fills only the mobile.
							if (cbx_rememberlogin.isChecked()) {
								UserInfoContext.setUserInfoForm(mActivity, "IsRememberPsw",true);
								UserInfoContext.setUserInfoForm(mActivity, "pwd",pwd);
							}else{
								UserInfoContext.setUserInfoForm(mActivity, "IsRememberPsw", false);
								UserInfoContext.setUserInfoForm(mActivity, "pwd","");
							}
							// Must follow the userid write above, because getUmengID reads the
							// user id back from UserInfoContext to send with the token.
							getUmengID();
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
	/**
	 * Turns on push, switches off merged notifications, reads the device registration id and posts
	 * it with the user id and type "android". The reply is only printed to standard output, and
	 * nothing in this activity depends on it.
	 */
	private void getUmengID(){
		PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);
		mPushAgent.enable();
		PushAgent.getInstance(this).setMergeNotificaiton(false);
		String device_token = UmengRegistrar.getRegistrationId(this);
		System.out.println("device_token ============ "+device_token);
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("umengid", device_token);
		postValue.put("type", "android");
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return SService.getInstance().getUmengID(postValue);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {

					if (!SSContant.getInstance().isNull(result)) {
						Map<String, Object> result_map = SSContant.getInstance().getMap(result);
						System.out.println("getUmengID ============= "+result_map);
						if("200".equals(result_map.get("code").toString())){
							Map<String, Object> data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
							System.out.println("getUmengID ============= "+data_map);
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
		Intent f_intent;
		switch (v.getId()) {
		case R.id.tv_login_findpwd:
			f_intent = new Intent(mActivity,FindPwdActivity.class);
			startActivityForResult(f_intent, 2);
			break;
		case R.id.btn_login:
			String mobile = edit_moblie.getText().toString();
			String pwd = edit_pwd.getText().toString();
			if ("".equals(mobile)) {
				Toast.makeText(mActivity, "请输入手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(pwd)) {
				Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			UserLogin(mobile,pwd);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 2:
			edit_moblie.setText(UserInfoContext.getMobile(mActivity));
			edit_pwd.setText(UserInfoContext.getPassword(mActivity));
			break;

		default:
			break;
		}
	}
}
