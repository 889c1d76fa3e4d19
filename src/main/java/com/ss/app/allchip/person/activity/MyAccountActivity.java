/*
 * Shows the signed-in user's account page. The head image, nickname, masked mobile and the company
 * and personal verification states are read from UserInfoContext once, when the views are set up.
 * The account value is fetched from PersonService on every onResume, so it reloads whenever the
 * user comes back from a sub-screen. Tapping the account row opens MyAccountInfoActivity and the
 * bank card button opens MyBankCardActivity, while the points row only shows a notice that it is
 * not open yet. onCreate binds the views before onResume can start the fetch, so the reply always
 * finds myaccount_tv3 ready.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.CircleImageView;
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.ToastUtil;
import com.ss.app.utils.UserInfoContext;

import java.util.Map;

public class MyAccountActivity extends Activity implements View.OnClickListener {
	private TopBarManager mTopBarManager;
	private Activity mActivity;
	private TextView myaccount_tv1,myaccount_tv2,myaccount_tv3;
	private RelativeLayout myaccount_rel,jifen_rel;
	private Button my_bankcard_btn,btn_anth_status;
	private CircleImageView my_account_img;
	/**
	 * Last account value from getMyAccount; null until the first successful reply.
	 */
	private String myAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_myaccount);
		mActivity = this;
		initView();
		initTopbar();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetched here rather than in onCreate, so the shown value is reloaded each time the
		// screen returns to the foreground.
		getMyAccount();
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView(){	
		myaccount_tv1 = (TextView)findViewById(R.id.myaccount_tv1);
		myaccount_tv3 = (TextView)findViewById(R.id.myaccount_tv3);
		myaccount_tv2 = (TextView)findViewById(R.id.myaccount_tv2);
		myaccount_rel = (RelativeLayout)findViewById(R.id.relativelayout);
		myaccount_rel.setOnClickListener(this);
		jifen_rel = (RelativeLayout)findViewById(R.id.jifen_rel);
		jifen_rel.setOnClickListener(this);		
		btn_anth_status = (Button)findViewById(R.id.btn_anth_status);
		my_bankcard_btn = (Button)findViewById(R.id.my_bankcard_btn);
		my_bankcard_btn.setOnClickListener(this);
		my_account_img = (CircleImageView)findViewById(R.id.my_account_img);
	    // An empty stored head-image value falls back to the slo_165 drawable; otherwise the
	    // stored value is passed to ImageLoaderManager along with two drawable resources.
	    if(!"".equals(UserInfoContext.GetHead_img(mActivity))){
	    	String header = UserInfoContext.GetHead_img(mActivity);	
			ImageLoaderManager mImageLoader = new ImageLoaderManager(mActivity);	
			mImageLoader.setViewImage(my_account_img, header, R.drawable.grzx_lpkb, R.drawable.slo_165);	
	    }else{
	    	my_account_img.setImageResource(R.drawable.slo_165);
	    }	
	    
	    if(!"".equals(UserInfoContext.GetNICK(mActivity))){
	    	myaccount_tv1.setText(UserInfoContext.GetNICK(mActivity));
	    }else{
	    	myaccount_tv1.setText("");
	    }	
	    
	    // An empty stored mobile leaves the field blank; a non-empty one needs at least 7
	    // characters for the masking below, or substring throws.
	    if(!"".equals(UserInfoContext.getMobile(mActivity))){
	    	String mobile = UserInfoContext.getMobile(mActivity);
	    	// Keeps the first three characters and everything from index 7 on: 13812345678 gives
	    	// substring(0, 11 - 8) = 138, then ****, then 5678.
	    	mobile = mobile.substring(0,mobile.length()-mobile.substring(3).length())+"****"+mobile.substring(7);
			myaccount_tv2.setText(mobile);
		}else{			
			myaccount_tv2.setText("");
		}				

		// Already on the UI thread in onCreate, so this runs at once and sets the shared typeface
		// on every text view, including those looked up only here.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				myaccount_tv1.setTypeface(SSApplication.tvtype);
				myaccount_tv2.setTypeface(SSApplication.tvtype);
				myaccount_tv3.setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.myaccount_tv4)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.myaccount_tv5)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.myaccount_tv6)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.myaccount_tv7)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.count_tv)).setTypeface(SSApplication.tvtype);
				
			}
		});	
		//设置认证状态  0：未认证 ，1：审核中 ，2：审核失败 ，3：已认证
		String company_auth_status = UserInfoContext.getCompanyAuthStatus(mActivity);
		// Each status is compared with 0 to 3 separately; any other value, null included, matches
		// none and leaves the button's layout text unchanged.
		String person_auth_status = UserInfoContext.getPersonAuthStatus(mActivity);
		
	    if("0".equals(company_auth_status)){
	    	((Button)findViewById(R.id.company_auth_status_btn)).setText("未认证");	    	
	    }
	    
	    if("1".equals(company_auth_status)){
	    	((Button)findViewById(R.id.company_auth_status_btn)).setText("审核中");	    	
	    }
	    
	    if("2".equals(company_auth_status)){
	    	((Button)findViewById(R.id.company_auth_status_btn)).setText("审核失败");	    	
	    }
	    
	    if("3".equals(company_auth_status)){
	    	((Button)findViewById(R.id.company_auth_status_btn)).setText("已认证");	    	
	    }
	    
	    if("0".equals(person_auth_status)){	    	
	    	btn_anth_status.setText("未认证");
	    }
	    
	    if("1".equals(person_auth_status)){	    	
	    	btn_anth_status.setText("审核中");
	    }
	    
	    if("2".equals(person_auth_status)){	    	
	    	btn_anth_status.setText("审核失败");
	    }
	    
	    if("3".equals(person_auth_status)){	    	
	    	btn_anth_status.setText("已认证");
	    }
		
	}
	
	
	/**
	 * 初始化titlebar
	 */
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});		
		mTopBarManager.setChannelText("我的账户");
	}

	
	/**
	 * Routes taps from the three views registered in initView; only the account row and the bank
	 * card button open screens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.relativelayout:
			Intent i2 = new Intent(this, MyAccountInfoActivity.class);
			startActivity(i2);
			break;
		case R.id.my_bankcard_btn:
			Intent intent1 = new Intent(this, MyBankCardActivity.class);
			startActivity(intent1);
			break;
		case R.id.jifen_rel:
			ToastUtil.showToast(mActivity, "该模块暂未开放，敬请期待。。。");
			break;	
	
		default:
			break;
		}
	}	
	
	/**
	 * Requests the account for the stored user id. On code 200 the account entry is shown in
	 * myaccount_tv3 and kept in myAccount. Other codes show the server's msg, and a missing key or
	 * an unparseable reply falls into the catch and shows the connection-failure text.
	 */
	private void getMyAccount() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {			
				return PersonService.getInstance().getMyAccount(UserInfoContext.getUser_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {					
					if (!SSContant.getInstance().isNull(result)) {						
						Map<String, Object> result_map = SSContant.getInstance().getMap(result);												
						if("200".equals(result_map.get("code").toString())){	
							// data arrives as a nested object, so its string form is parsed a
							// second time to reach account.
							Map<String,Object> data_map=SSContant.getInstance().getMap(result_map.get("data").toString());							
							myAccount = data_map.get("account").toString();
							myaccount_tv3.setText(myAccount);
							
							
                		
						}else{					
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}	
					}	
					
				} catch (Exception e) {
					e.printStackTrace();	
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();			
				}
			}
		},true);
	}	
}
