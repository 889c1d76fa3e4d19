/*
 * Lets a signed-in user replace the phone number on their account using two requests. The SMS
 * button sends a code to the typed number and records that number in fast_mobile. It then starts a
 * once-per-second countdown on a shared Timer, which keeps the button disabled. The next button
 * checks both fields and that the number still matches fast_mobile, then bindPhone posts the user
 * id, the number and the code. On success the new number is saved locally, result code 2 is set
 * and the activity finishes; onDestroy cancels the Timer so no later tick touches the views.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.ClearEditText;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.ToastUtil;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneActivity extends Activity implements OnClickListener {
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private ClearEditText edit_findpwd_moblie;
	private ClearEditText edit_findpwd_smscode;
	private Button btn_findpwd_getsmscode;
	private Button btn_findpwd_next;
	/**
	 * Number read from the field when the next button's checks pass; bindPhone sends it and stores
	 * it locally on success.
	 */
	private String mobile;
	private Button btn_findpwd_cz;
	/**
	 * Number the last code was requested for. A later submit is refused unless the field still
	 * holds exactly this value, so a code is never paired with a different number.
	 */
	private String fast_mobile;
	/**
	 * Current countdown task; the tick cancels it through this field once time reaches zero.
	 */
	TimerTask task ;
	private int time=30;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_changephone);
		mActivity = this;
		initUI();
		initTopBar();
	}

	private void initUI() {
		edit_findpwd_moblie = (ClearEditText) findViewById(R.id.edit_findpwd_moblie);
		edit_findpwd_smscode = (ClearEditText) findViewById(R.id.edit_findpwd_smscode);
		btn_findpwd_getsmscode = (Button) findViewById(R.id.btn_findpwd_getsmscode);
		btn_findpwd_getsmscode.setOnClickListener(this);
		btn_findpwd_getsmscode.setTypeface(SSApplication.tvtype);
		btn_findpwd_next = (Button) findViewById(R.id.btn_findpwd_next);
		btn_findpwd_next.setTypeface(SSApplication.tvtype);
		btn_findpwd_next.setOnClickListener(this);
		btn_findpwd_cz = (Button) findViewById(R.id.btn_findpwd_cz);
		btn_findpwd_cz.setTypeface(SSApplication.tvtype);
		btn_findpwd_cz.setOnClickListener(this);
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);

		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangePhoneActivity.this.finish();
			}
		});
		mTopBarManager.setChannelText("更换手机");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_findpwd_getsmscode:
			if (!edit_findpwd_moblie.getText().toString().equals("") ) {
				sendSmsCode(edit_findpwd_moblie.getText().toString());
				fast_mobile = edit_findpwd_moblie.getText().toString();
				
				// Disabling the button stops a second task from being scheduled while one runs.
				// Otherwise every click would add another task to the same Timer, and all of them
				// would decrement the shared time.
				btn_findpwd_getsmscode.setEnabled(false);
				task = new TimerTask() {
			
					@Override
					public void run() {
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								// The task runs off the main thread, so each tick moves to the UI
								// thread before touching the button. With time set to 60 and a
								// zero delay, the first tick shows "60s" and the sixtieth shows
								// "1s", leaving time at 0. The sixty-first tick re-enables the
								// button, restores its text and cancels the task, about 60 seconds
								// in all.
								if(time <= 0){
									btn_findpwd_getsmscode.setEnabled(true);
									btn_findpwd_getsmscode.setText("重新获取验证码");
									task.cancel();
								}
								else
									btn_findpwd_getsmscode.setText(time + "s");
								
								time--;
							}
						});
					}
				};
				// Reset before scheduling, so each request counts down from 60 whatever the
				// previous countdown left behind.
				time = 60;
				timer.schedule(task, 0, 1000);
			}else{
				ToastUtil.showToast(mActivity, "手机号码不能为空！");
			}
			break;			
		case R.id.btn_findpwd_next:
			mobile = edit_findpwd_moblie.getText().toString();
			String code = edit_findpwd_smscode.getText().toString();
			if ("".equals(mobile)) {
				Toast.makeText(mActivity, "请输入手机号！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(code)) {
				Toast.makeText(mActivity, "请输入验证码！", Toast.LENGTH_SHORT).show();
			} else if(!mobile.equals(fast_mobile)){
				ToastUtil.showToast(mActivity, "请输入获取验证码的手机号！");
			} else {	
				bindPhone();
			}
			break;
		}
	}		
	/**
	 * One Timer for the activity's whole life; its thread runs every countdown task and is stopped
	 * only in onDestroy.
	 */
	private Timer timer = new Timer();
	
	private void sendSmsCode(final String moblie) {
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().sendSmsCode(moblie);
			}
		}, new UiTask<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void execute(String result, Exception ex) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// Success is signalled by a "code" entry equal to "200", and any other
						// code shows the server's "msg". A null or empty result shows nothing,
						// while a parse failure or a missing key ends in the catch.
						if ("200".equals(result_map.get("code").toString())) {
							// the code comes by SMS only; resetMob sends the one typed
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT)
							.show();
				}

			}
		}, true);
	}
	private void bindPhone() {
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("usersystemid",
				UserInfoContext.getUsersystemid(mActivity));
		postValue.put("newmobile", mobile);
		postValue.put("smscode", edit_findpwd_smscode.getText().toString());
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().resetMob(postValue);
			}
		}, new UiTask<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void execute(String result, Exception ex) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
							UserInfoContext.setUserInfoForm(mActivity, "mobile", mobile);
							Intent intent=new Intent();
							// Result code 2 with an empty Intent tells the caller the number
							// changed; the new number itself is written only through
							// UserInfoContext.
							mActivity.setResult(2, intent);
							finish();
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT)
							.show();
				}

			}
		}, true);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
