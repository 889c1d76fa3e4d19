/*
 * Starts the change-password flow by asking for a phone number. onCreate registers the activity
 * with SSApplication, then wires the commit button and the top bar. On commit the number is
 * checked first for being empty and then with SSContant.isMobileNO. Only a number that passes both
 * checks is handed to UpdateNewPwdActivity.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.customviews.ClearEditText;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.SSContant;

/**
 * 设置修改密码
 */
public class AlterPwdActivity extends Activity implements OnClickListener{

	Activity mActivity;

	private TopBarManager mTopBarManager;
	private Button btn_alter_commit;
	private ClearEditText alter_edit_moblie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_alterpwd);
		mActivity = this;
		SSApplication.getInstance().addActivity(this);
		
		initUI();
		initTopbar();
	}
	

	private void initUI(){
		alter_edit_moblie = (ClearEditText)findViewById(R.id.alter_edit_moblie);
		btn_alter_commit = (Button)findViewById(R.id.btn_alter_commit);
		btn_alter_commit.setOnClickListener(this);
		
		// Runs straight away, because it is called from onCreate on the main thread; it sets the
		// shared typeface on the label, the input and the button.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//设置字体样式
				((TextView)findViewById(R.id.alter_tv1)).setTypeface(SSApplication.tvtype);
				alter_edit_moblie.setTypeface(SSApplication.tvtype);
				btn_alter_commit.setTypeface(SSApplication.tvtype);
			}
		});
	}
	
	private void initTopbar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view,this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setChannelText("修改密码");
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_alter_commit:
			String moblie = alter_edit_moblie.getText().toString();//手机号
			// Empty input gets its own message before the format check runs.
			if("".equals(moblie)){
				Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!SSContant.getInstance().isMobileNO(moblie)) {// 手机号判断
				Toast.makeText(mActivity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			}else{
				Intent u_intent = new Intent(mActivity,UpdateNewPwdActivity.class);
				// The next screen must read the number under this exact key, moblie.
				u_intent.putExtra("moblie", moblie);
				// This screen is not finished, so pressing back returns to the number entry.
				startActivity(u_intent);
			}
			
			break;
		default:
			break;
		}
		
	}
	
}
