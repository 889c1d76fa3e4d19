/*
 * Shows a tip message and one button; pressing the button reads the stored personal or company
 * verification status and opens the matching verification form or status screen. onCreate copies
 * three intent extras into fields first, then builds the views from them, then sets up the top
 * bar. The click_status extra picks which verification path the button follows, and check_status
 * only changes the button label.
 */
package com.ss.app.allchip.publish.activity;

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
import com.ss.app.allchip.person.activity.ApproveSucceedActivity;
import com.ss.app.allchip.person.activity.CompanyApproveActivity;
import com.ss.app.allchip.person.activity.CompanyApproveSucceedActivity;
import com.ss.app.allchip.person.activity.PersonApproveActivity;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.UserInfoContext;

/**
 * Screen shown in place of the publish form while verification is missing or has failed. Its
 * text, button label and the verification flow the button opens all come from the launching
 * intent's extras.
 */
public class AllchipPublishActivity extends Activity implements
		OnClickListener {
	private TextView publish_tv;
	Activity mActivity;
	private Button btn;
	private TopBarManager mTopBarManager;
	/**
	 * getStringExtra returns null for an absent extra and replaces these empty defaults, so every
	 * comparison is written as "literal".equals(field) and never dereferences the field.
	 */
	private String tips_str="";
	private String check_status ="";
	private String click_status ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_publish);
		mActivity=this;
		// Must run before initView, which reads tips_str and check_status to fill the text and
		// button.
		initData();
		initView();
		initTopbar();
	}
	private void initData(){
		 Intent intent = this.getIntent();
		 click_status = intent.getStringExtra("click_status");
		 check_status = intent.getStringExtra("check_status");
	     tips_str = intent.getStringExtra("tips_str");
	}
	/**
	 * 描述，初始化界面
	 */
	private void initView() {
		publish_tv=(TextView)findViewById(R.id.publish_tv);
		publish_tv.setText(tips_str);
		btn=(Button)findViewById(R.id.publish_btn);
		btn.setOnClickListener(this);
        // Only check_status "2" relabels the button; any other value keeps the label from the
        // layout.
        if("2".equals(check_status)){
			btn.setText("现在去查看");
		}
		// Both views share the application-wide typeface held in SSApplication.tvtype.
		publish_tv.setTypeface(SSApplication.tvtype);
		btn.setTypeface(SSApplication.tvtype);
	}
	/*
	 * 描述：初始化状态栏
	 */
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		// The back arrow just finishes, so the caller gets no result from this screen.
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("项目发布");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_btn:
			// click_status "1" takes the personal path; any other value, including null, takes the
			// company path.
			if("1".equals(click_status)){
				//个人认证状态：0未认证，1审核中，2失败，3成功
				if("0".equals(UserInfoContext.getPersonAuthStatus(mActivity))){
							// Status "0" opens the personal form and passes the stored status,
							// which is always "0" in this branch.
							Intent intent = new Intent(mActivity, PersonApproveActivity.class);
							intent.putExtra("person_auth_status", UserInfoContext.getPersonAuthStatus(mActivity));
							// Statuses 1 to 3 each show a toast and open ApproveSucceedActivity
							// with person_auth set to that same status, for example "2" shows
							// "审核失败" and sends "2"; a status outside 0 to 3, or null, makes the
							// click do nothing.
							startActivity(intent);}else if("1".equals(UserInfoContext.getPersonAuthStatus(mActivity))) {
								Toast.makeText(mActivity, "审核验证中...", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(mActivity, ApproveSucceedActivity.class);
								intent.putExtra("person_auth", "1");
								mActivity.startActivity(intent);
				 		}else if("2".equals(UserInfoContext.getPersonAuthStatus(mActivity))) {
					        	Toast.makeText(mActivity, "审核失败", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(mActivity, ApproveSucceedActivity.class);
								intent.putExtra("person_auth", "2");
								mActivity.startActivity(intent);
						 }else if("3".equals(UserInfoContext.getPersonAuthStatus(mActivity))) {
							Toast.makeText(mActivity, "已认证", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(mActivity, ApproveSucceedActivity.class);
							intent.putExtra("person_auth", "3");
							mActivity.startActivity(intent);
				 		}
			}else{
				 	 // Mirrors the personal path with the company status: "0" opens
				 	 // CompanyApproveActivity, and "1" to "3" each toast and open
				 	 // CompanyApproveSucceedActivity with company_auth_status set to that status.
				 	 if("0".equals(UserInfoContext.getCompanyAuthStatus(mActivity))){
		                	Intent intent = new Intent(mActivity, CompanyApproveActivity.class);
							intent.putExtra("company_auth_status", "0");
		                    startActivity(intent);
					  }else if("1".equals(UserInfoContext.getCompanyAuthStatus(mActivity))) {
						Toast.makeText(mActivity, "审核验证中...", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mActivity, CompanyApproveSucceedActivity.class);
						intent.putExtra("company_auth_status", "1");
						mActivity.startActivity(intent);
					  }else if("2".equals(UserInfoContext.getCompanyAuthStatus(mActivity))) {
						Toast.makeText(mActivity, "审核失败", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mActivity, CompanyApproveSucceedActivity.class);
						intent.putExtra("company_auth_status", "2");
						mActivity.startActivity(intent);
					  }else if("3".equals(UserInfoContext.getCompanyAuthStatus(mActivity))) {
							Toast.makeText(mActivity, "已认证", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(mActivity, CompanyApproveSucceedActivity.class);
							intent.putExtra("company_auth_status", "3");
							mActivity.startActivity(intent);
					  }
			}
		    break;
		 
		}
	}
}
