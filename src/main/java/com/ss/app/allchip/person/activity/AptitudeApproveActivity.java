/*
 * Shows the user's personal and company certification states on two buttons and routes each tap
 * according to the state. State "0" opens the matching submission form for a result. States "1" to
 * "3" open the matching result page and pass the state along as an extra. Three sources write the
 * same two status fields and button labels: checkAuth's server reply started in onCreate, the
 * values stored in UserInfoContext read in each onResume, and the extras returned in
 * onActivityResult.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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

public class AptitudeApproveActivity extends Activity{
	private TopBarManager mTopBarManager;
	private TextView person_approve_tv;
	private TextView company_approve_tv;
	private Button person_auth_status_btn;
	private Button company_auth_status_btn;
	/**
	 * Refers to this activity; set first in onCreate because checkAuth reads the user id through
	 * it.
	 */
	Activity mActivity;
	/**
	 * Holds "0" to "3", shown as 未认证 (not certified), 审核中 (under review), 审核失败 (review failed) and
	 * 已认证 (certified); any other value leaves the button text as it was.
	 */
	private String person_auth_status;
	private String company_auth_status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_aptitude_approve);
		mActivity = this;
		// The request starts before initView binds the buttons; its reply callback is where the
		// button labels get written.
		checkAuth();
		initView();
		initTopbar();
	}
	public void initView(){
		person_approve_tv = (TextView) findViewById(R.id.person_approve_tv);
		
		company_approve_tv = (TextView) findViewById(R.id.company_approve_tv);
		
		person_auth_status_btn = (Button) findViewById(R.id.person_auth_status_btn);
		company_auth_status_btn = (Button) findViewById(R.id.company_auth_status_btn);
		// Both buttons share one listener that dispatches on the view id.
		company_auth_status_btn.setOnClickListener(listener);
		person_auth_status_btn.setOnClickListener(listener);
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				person_approve_tv.setTypeface(SSApplication.tvtype);
				company_approve_tv.setTypeface(SSApplication.tvtype);	
				
			}
		});
	}
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("资质认证");
	}

	/**
	 * For state "0" this starts the form with request code 100; onActivityResult never checks that
	 * code and switches only on the result code. For states "1" to "3" it shows a short toast and
	 * opens the result page with the same state string.
	 */
	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.person_auth_status_btn:
				// Comparing the literal against the field means a null status matches no branch,
				// so the tap does nothing.
				if("0".equals(person_auth_status)){
					Intent intent1 = new Intent(mActivity, PersonApproveActivity.class);
					mActivity.startActivityForResult(intent1, 100);
				}else if("1".equals(person_auth_status)){
					Toast.makeText(mActivity, "审核验证中...", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, ApproveSucceedActivity.class);
					// ApproveSucceedActivity reads this extra as person_auth and picks its marker
					// image from it.
					intent.putExtra("person_auth", "1");
					mActivity.startActivity(intent);
				}else if("2".equals(person_auth_status)){
					Toast.makeText(mActivity, "审核失败", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, ApproveSucceedActivity.class);
					intent.putExtra("person_auth", "2");
					mActivity.startActivity(intent);
				}else if("3".equals(person_auth_status)){
					Toast.makeText(mActivity, "已认证", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, ApproveSucceedActivity.class);
					intent.putExtra("person_auth", "3");
					mActivity.startActivity(intent);
				}
				break;
			// Mirrors the personal branch, but opens CompanyApproveActivity or
			// CompanyApproveSucceedActivity and uses the extra key company_auth_status.
			case R.id.company_auth_status_btn:
				if("0".equals(company_auth_status)){
					Intent intent2 = new Intent(mActivity, CompanyApproveActivity.class);
					mActivity.startActivityForResult(intent2, 100);
				}else if("1".equals(company_auth_status)){
					Toast.makeText(mActivity, "审核验证中...", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, CompanyApproveSucceedActivity.class);
					intent.putExtra("company_auth_status", "1");
					mActivity.startActivity(intent);
				}else if("2".equals(company_auth_status)){
					Toast.makeText(mActivity, "审核失败", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, CompanyApproveSucceedActivity.class);
					intent.putExtra("company_auth_status", "2");
					mActivity.startActivity(intent);
				}else if("3".equals(company_auth_status)){
					Toast.makeText(mActivity, "已认证", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, CompanyApproveSucceedActivity.class);
					intent.putExtra("company_auth_status", "3");
					mActivity.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again each time the screen comes back into view, so the stored
		// statuses relabel both buttons every time; equals is called on the stored values, so they
		// must not be null here.
		person_auth_status = UserInfoContext.getPersonAuthStatus(mActivity);
		if(person_auth_status.equals("0")){
			person_auth_status_btn.setText("未认证");
		}
		if(person_auth_status.equals("1")){
			person_auth_status_btn.setText("审核中");
		}
		if(person_auth_status.equals("2")){
			person_auth_status_btn.setText("审核失败");
		}
		if(person_auth_status.equals("3")){
			person_auth_status_btn.setText("已认证");
		}
		company_auth_status = UserInfoContext.getCompanyAuthStatus(mActivity);
		if(company_auth_status.equals("0")){
			company_auth_status_btn.setText("未认证");
		}
		if(company_auth_status.equals("1")){
			company_auth_status_btn.setText("审核中");
		}
		if(company_auth_status.equals("2")){
			company_auth_status_btn.setText("审核失败");
		}
		if(company_auth_status.equals("3")){
			company_auth_status_btn.setText("已认证");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 carries a person_auth_status extra and 300 carries a company_auth_status
		// extra; any other code leaves both labels as they were. Because onResume follows this
		// callback, the stored statuses then overwrite these labels again.
		switch (resultCode) {
		case 200:
			System.out.println("11111111111111111111111111111111111111");
			person_auth_status = data.getStringExtra("person_auth_status");
			if(person_auth_status.equals("0")){
				person_auth_status_btn.setText("未认证");
			}
			if(person_auth_status.equals("1")){
				person_auth_status_btn.setText("审核中");
			}
			if(person_auth_status.equals("2")){
				person_auth_status_btn.setText("审核失败");
			}
			if(person_auth_status.equals("3")){
				person_auth_status_btn.setText("已认证");
			}
			break;
		case 300:
			System.out.println("2222222222222222222222222222222222222");
			company_auth_status = data.getStringExtra("company_auth_status");
			if(company_auth_status.equals("0")){
				company_auth_status_btn.setText("未认证");
			}
			if(company_auth_status.equals("1")){
				company_auth_status_btn.setText("审核中");
			}
			if(company_auth_status.equals("2")){
				company_auth_status_btn.setText("审核失败");
			}
			if(company_auth_status.equals("3")){
				company_auth_status_btn.setText("已认证");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the user id to PersonService.checkAuth; on code "200" it reads both statuses from the
	 * nested data map, saves each one through UserInfoContext.setUserInfoForm and relabels both
	 * buttons.
	 */
	private void checkAuth(){
		Map<String ,Object > postValue = new HashMap<>();
		postValue.put("userid",UserInfoContext.getUser_ID(mActivity));
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>(){

			@Override
			public String execute() throws Exception {
				return  PersonService.getInstance().checkAuth(postValue);
			}
		}, new HttpUtil.UiTask<String>(){

			@Override
			public void execute(String result, Exception e) {
				try {
					if(!SSContant.getInstance().isNull(result)){
						Map result_map = SSContant.getInstance().getMap(result);
						if("200".equals(result_map.get("code").toString())){
							Map data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
							
							person_auth_status = data_map.get("person_auth_status").toString();
							company_auth_status = data_map.get("company_auth_status").toString();
							// Saved under these exact key strings; onResume reads through
							// getPersonAuthStatus and getCompanyAuthStatus instead.
							UserInfoContext.setUserInfoForm(mActivity, " person_auth_status", person_auth_status);
							UserInfoContext.setUserInfoForm(mActivity, " company_auth_status", company_auth_status);
							if(company_auth_status.equals("0")){
								company_auth_status_btn.setText("未认证");
							}
							if(company_auth_status.equals("1")){
								company_auth_status_btn.setText("审核中");
							}
							if(company_auth_status.equals("2")){
								company_auth_status_btn.setText("审核失败");
							}
							if(company_auth_status.equals("3")){
								company_auth_status_btn.setText("已认证");
							}
							if(person_auth_status.equals("0")){
								person_auth_status_btn.setText("未认证");
							}
							if(person_auth_status.equals("1")){
								person_auth_status_btn.setText("审核中");
							}
							if(person_auth_status.equals("2")){
								person_auth_status_btn.setText("审核失败");
							}
							if(person_auth_status.equals("3")){
								person_auth_status_btn.setText("已认证");
							}
						}else{
							// Any code other than "200" shows the server's "msg" text and leaves
							// the fields unchanged.
							Toast.makeText(mActivity, result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();;
						}
					}
				} catch (Exception e1) {
					// Parsing errors or a missing field end here, with a toast meaning that the
					// request to the server failed.
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
}
