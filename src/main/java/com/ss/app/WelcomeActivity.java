/*
 * Shows a splash screen for 3000 ms, then opens GuideActivity on the first launch or
 * MainALLchipActivity afterwards, finishing itself either way. The first-launch flag lives in the
 * private "prefs" file and is cleared only when the guide is opened. Before the delay it enables
 * push for a user whose stored id is non-empty, sets the three refresh flags in UserInfoContext
 * and creates the image folder on external storage if it is missing.
 */
package com.ss.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.utils.UserInfoContext;
import com.umeng.message.PushAgent;

import java.io.File;

public class WelcomeActivity extends Activity {
	Activity mActivity ;
	private static final String PREFS_NAME = "prefs";
	private static final String FIRST_START = "first";
	private boolean first;
	private SharedPreferences spn;
	private Intent intent;
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wel);
		mActivity = this;
		if (!"".equals(UserInfoContext.getUser_ID(mActivity))) {
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable();
			PushAgent.getInstance(this).setMergeNotificaiton(false);
		}
		spn = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);// 只能被本应用访问
		// Defaults to true when the key is absent, so a fresh install counts as a first launch.
		first = spn.getBoolean(FIRST_START, true);
		editor = spn.edit();
		UserInfoContext.setUserInfoForm(mActivity, "refresh_home", true);
		UserInfoContext.setUserInfoForm(mActivity, "refresh_fb", true);
		UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
		initfile();
		// The Handler is created on the main thread, so splashhandler runs there once the delay
		// ends.
		new Handler().postDelayed(new splashhandler(), 3000);// 执行该runnable的run方法
	}
	private void initfile(){
		String appImage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SSAplication/image";
		File fileimage = new File(appImage);  
		if (!fileimage.exists()) {// 判断目录存在
			fileimage.mkdirs();// 创建目录
		}
	}
	class splashhandler implements Runnable {
		@Override
		public void run() {
			intent = new Intent();
			if (first) {
				intent.setClass(mActivity, GuideActivity.class);
				startActivity(intent);
				// Written only after the guide starts, so every later launch takes the branch to
				// MainALLchipActivity.
				editor.putBoolean(FIRST_START, false);
				editor.commit();// 不要忘了 commit，不然数据保存不上
				finish();
			} else {
				intent.setClass(mActivity, MainALLchipActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
