/*
 * Resets the password for the mobile number passed in the "moblie" extra, using an SMS code.
 * onCreate requests a code at once through sendSmsCode, and the countdown TimeButton requests
 * another on click. resetPwd runs from the top bar's right image: it checks the three fields
 * locally, then posts mobile, newpwd and smscode. Both network calls go through HttpUtil.postTask,
 * where a NetTask makes the request and a UiTask reads code and msg from the reply map. On a "200"
 * reply the new password is saved to UserInfoContext, the login screen is started and
 * SSApplication exits.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ss.app.LoginActivity;
import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.ClearEditText;
import com.ss.app.customviews.TimeButton;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置新密码
 * 
 */
public class UpdateNewPwdActivity extends Activity implements View.OnClickListener {
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private ClearEditText edit_newpwd;
	private ClearEditText edit_reqpwd;
	private ClearEditText edit_code;
	/**
	 * Mobile number read once in onCreate. Both the SMS request and the reset request send it.
	 */
	private String moblie;
	private TimeButton timebtn_uptatepwd_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_updatenewpwd);
		mActivity = this;
		moblie = getIntent().getStringExtra("moblie");
		initUI(savedInstanceState);
		initTopbar();
		// 1-获取验证码
		sendSmsCode();
	}

	/**
	 * 初始化UI
	 */
	private void initUI(Bundle savedInstanceState) {
		edit_newpwd = (ClearEditText) findViewById(R.id.edit_newpwd);
		edit_reqpwd = (ClearEditText) findViewById(R.id.edit_reqpwd);
		edit_code = (ClearEditText) findViewById(R.id.edit_code);
		SSApplication.time_map = null;
		timebtn_uptatepwd_commit = (TimeButton) findViewById(R.id.timebtn_uptatepwd_commit);
		timebtn_uptatepwd_commit.onCreate(savedInstanceState);
		// Sets a countdown of 60 * 1000 ms, i.e. 60 seconds, with the before and after labels
		// shown around it.
		timebtn_uptatepwd_commit.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000L);
		// The click happens before setOnClickListener below, so it never reaches this activity's
		// onClick. The sendSmsCode call in onCreate is the first request.
		timebtn_uptatepwd_commit.performClick();
		timebtn_uptatepwd_commit.setOnClickListener(this);
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				edit_newpwd.setTypeface(SSApplication.tvtype);
				edit_reqpwd.setTypeface(SSApplication.tvtype);
				edit_code.setTypeface(SSApplication.tvtype);
				timebtn_uptatepwd_commit.setTypeface(SSApplication.tvtype);
			}
		});

	}

	/**
	 * 初始化标题
	 */
	private void initTopbar() {
		View topbar = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(topbar, this);

		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setRightImgBg(R.drawable.sz_06);
		mTopBarManager.setChannelText("修改密码");

		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTopBarManager.setRightImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 2-重置密码
				resetPwd();
			}
		});

	}

	/**
	 * 获取验证码
	 */
	private void sendSmsCode() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().sendSmsCode(moblie);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// A result that isNull reports as empty is dropped without a message. A
					// missing code or msg key makes toString throw, which lands in the catch and
					// shows the connection-failure toast.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							// the code comes by SMS only; resetPwd sends the one typed
						} else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * 重置密码
	 */
	private void resetPwd() {
		// The checks run in order and stop at the first failure: empty new password, empty
		// confirmation, mismatch, empty code, then length. For example, "abc" typed twice with a
		// code gives the under-8 message. Lengths from 8 to 16 characters inclusive pass.
		final String pwd = edit_newpwd.getText().toString();
		if ("".equals(pwd)) {
			Toast.makeText(mActivity, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if ("".equals(edit_reqpwd.getText().toString())) {
			Toast.makeText(mActivity, "请输入确认密码", Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(edit_reqpwd.getText().toString())) {
			Toast.makeText(mActivity, "两次密码不一致", Toast.LENGTH_SHORT).show();
		} else if ("".equals(edit_code.getText().toString())) {
			Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 8) {
			Toast.makeText(mActivity, "密码不要少于8位", Toast.LENGTH_SHORT).show();
		} else if (pwd.length() > 16) {
			Toast.makeText(mActivity, "密码不要多于16位", Toast.LENGTH_SHORT).show();
		} else {
			// Final so the anonymous NetTask can capture it. Keys are mobile, newpwd and smscode.
			final Map<String, Object> postValue = new HashMap<String, Object>();
			postValue.put("mobile", moblie);
			postValue.put("newpwd", pwd);
			postValue.put("smscode", edit_code.getText().toString());
			HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
				@Override
				public String execute() throws Exception {
					return PersonService.getInstance().resetPwd(postValue);
				}
			}, new HttpUtil.UiTask<String>() {
				@Override
				public void execute(String result, Exception e) {
					try {
						if (!SSContant.getInstance().isNull(result)) {
							Map result_map = SSContant.getInstance().getMap(result);
							if ("200".equals(result_map.get("code").toString())) {
								Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
								// Stores the new password under "pwd" before leaving. The login
								// screen is started before finish and the application exit call.
								UserInfoContext.setUserInfoForm(mActivity, "pwd", pwd);
								Intent intent = new Intent();
								intent.setClass(mActivity, LoginActivity.class);
								startActivity(intent);
								finish();
								SSApplication.getInstance().exit();
							} else {
								Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
					}
				}
			}, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timebtn_uptatepwd_commit: //发送验证码
			sendSmsCode(); 
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Gives the TimeButton its onDestroy call, pairing the onCreate call made in initUI.
		timebtn_uptatepwd_commit.onDestroy();
		super.onDestroy();
	}

}
