/*
 * Shows the account security screen: a masked phone number, the email, and rows that open the
 * password, phone and email editors. onCreate registers the activity with SSApplication, fills the
 * views and then builds the top bar. The phone and email editors are started for a result with
 * request code 10. onActivityResult refreshes the matching text from UserInfoContext by result
 * code: 2 for the phone and 3 for the email.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.activity.info.PersonInfoEditActivity;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.UserInfoContext;

/**
 * 账户安全
 */
public class AccountSaveActivity extends Activity implements OnClickListener{

	Activity mActivity;
	
	private TopBarManager mTopBarManager;
	private RelativeLayout rela_accoutsave_alterpwd,
	   change_phone_rel,change_email_rel;
	private TextView tv_moblie,tv_email;//需要改变的手机号和邮箱
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_accountsave);
		mActivity = this;
		SSApplication.getInstance().addActivity(this);
	
		initUI();
		initTopbar();
		
	}

	private void initUI() {
		rela_accoutsave_alterpwd = (RelativeLayout)findViewById(R.id.rela_accoutsave_alterpwd);
		change_phone_rel = (RelativeLayout)findViewById(R.id.change_phone_rel);
		change_email_rel = (RelativeLayout)findViewById(R.id.change_email_rel);
		rela_accoutsave_alterpwd.setOnClickListener(this);
		change_phone_rel.setOnClickListener(this);
		change_email_rel.setOnClickListener(this);
		
		tv_moblie = (TextView)findViewById(R.id.tv_moblie);
		tv_email = (TextView)findViewById(R.id.tv_email);
		// This runs at once, because it is called from onCreate on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				//手机号
				String moblie = UserInfoContext.getMobile(mActivity);
				// The first part equals substring(0, 3), so 13812345678 becomes 138****5678, with
				// characters 3 to 6 replaced by four asterisks.
				moblie = moblie.substring(0,moblie.length()-moblie.substring(3).length()) + "****"
						+moblie.substring(7);//隐藏中间四位
				tv_moblie.setText(moblie);//手机号
				//邮箱
				tv_email.setText(UserInfoContext.GetEmail(mActivity));
				
				//改变字体
				tv_moblie.setTypeface(SSApplication.tvtype);
				tv_email.setTypeface(SSApplication.tvtype);
				//改变字体
				((TextView)findViewById(R.id.save_tv1)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.save_tv2)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.save_tv3)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.save_tv4)).setTypeface(SSApplication.tvtype);
			}
		});
	}

	/**
	 * 顶部
	 */
	private void initTopbar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view,this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setChannelText("账户安全");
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
		//修改密码
		case R.id.rela_accoutsave_alterpwd:
			Intent a_intent = new Intent(mActivity,AlterPwdActivity.class);
			startActivity(a_intent);
			break;
		//修改手机
		case R.id.change_phone_rel:
			Intent c_intent = new Intent(mActivity,ChangePhoneActivity.class);
			// Request code 10 is shared with the email editor, and onActivityResult tells the two
			// apart only by result code.
			startActivityForResult(c_intent,10);
			break;
		//修改邮箱
		case R.id.change_email_rel:
			// Email editing reuses PersonInfoEditActivity, launched with save_key set to "email".
			Intent email_intent = new Intent(mActivity,PersonInfoEditActivity.class);
			email_intent.putExtra("save_key", "email");
			startActivityForResult(email_intent,10);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the result code is checked, not the request code or the returned Intent. The new
		// value is read back from UserInfoContext, so the editor must store it there before
		// returning.
		switch (resultCode) {
		//修改手机成功后更新手机信息
		case 2:
			//手机号
			String moblie = UserInfoContext.getMobile(mActivity);
			// This is the same masking as in initUI: 13912345678 shows as 139****5678.
			moblie = moblie.substring(0,moblie.length()-moblie.substring(3).length()) + "****"
					+moblie.substring(7);//隐藏中间四位
			tv_moblie.setText(moblie);//手机号
			break;
		//修改邮箱成功后回调
		case 3:
			String email_c = UserInfoContext.GetEmail(mActivity);//邮箱
			tv_email.setText(email_c);
			break;
		default:
			
			break;
		}
		
	}
}
