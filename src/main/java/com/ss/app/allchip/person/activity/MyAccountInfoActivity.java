/*
 * Account menu that opens the detail, AccountPayActivity, BalanceTiXianActivity and pay-password
 * screens. It reloads the account on every onResume to keep two values those screens are given:
 * myAccount goes to BalanceTiXianActivity, and status goes to SetPayPasswordActivity and is
 * mirrored in the myaccountinfo_tv4 label. Before the first reply arrives, status is 0 and
 * myAccount is null, so a tap made that early forwards those values.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.activity.password.SetPayPasswordActivity;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.Map;

public class MyAccountInfoActivity extends Activity implements View.OnClickListener {
	private TopBarManager mTopBarManager;
	private Activity mActivity;
	private TextView myaccountinfo_tv4;
	/**
	 * Pay-password flag taken from isset_pay_pwd; it starts at 0, and only the reply in
	 * getMyAccount changes it.
	 */
	protected String status = "0";
	private String myAccount;
	private RelativeLayout account_detail_rel,set_pwd_rel,account_pay_rel,yue_tixian_rel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_myaccount_info);
		mActivity = this;
		initView();
		initTopbar();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume, so after returning from SetPayPasswordActivity the label and
		// status match the server's current flag.
		getMyAccount();
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView(){	
		myaccountinfo_tv4 = (TextView)findViewById(R.id.myaccountinfo_tv4);
		account_detail_rel = (RelativeLayout)findViewById(R.id.account_detail_rel);
		account_detail_rel.setOnClickListener(this);		
		set_pwd_rel = (RelativeLayout)findViewById(R.id.set_pwd_rel);
		set_pwd_rel.setOnClickListener(this);
		account_pay_rel = (RelativeLayout)findViewById(R.id.account_pay_rel);
		account_pay_rel.setOnClickListener(this);
		yue_tixian_rel = (RelativeLayout)findViewById(R.id.yue_tixian_rel);
		yue_tixian_rel.setOnClickListener(this);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) findViewById(R.id.myaccountinfo_tv1)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.myaccountinfo_tv2)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.myaccountinfo_tv3)).setTypeface(SSApplication.tvtype);
				myaccountinfo_tv4.setTypeface(SSApplication.tvtype);
				
			}
		});	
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
	 * 跳转到对应模块的按钮监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.account_detail_rel:
			Intent intent = new Intent(this, AnewAccountDetailActivity.class);
			startActivity(intent);
			break;	
		case R.id.account_pay_rel:			
			Intent intent3 = new Intent(this, AccountPayActivity.class);
			startActivity(intent3);
			break;
		case R.id.yue_tixian_rel:	
			Intent intent4 = new Intent(this, BalanceTiXianActivity.class);
			// Forwards whatever value the last successful fetch stored, or null if none has
			// completed.
			intent4.putExtra("myAccount", myAccount);
			startActivity(intent4);
			break;
		case R.id.set_pwd_rel:
			Intent intent2 = new Intent(this, SetPayPasswordActivity.class);
			// Passes the same flag the label shows: 0 pairs with 设置支付密码 and 1 with 修改支付密码.
			intent2.putExtra("status", status);
			startActivity(intent2);
			break;
		
	
		default:
			break;
		}
	}	
	
	
	private void getMyAccount() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {			
				return PersonService.getInstance().getMyAccount(UserInfoContext.getUser_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				// A missing data, account or isset_pay_pwd key, or an unparseable reply, throws
				// into the catch, so the connection-failure toast appears and status keeps its old
				// value.
				try {					
					if (!SSContant.getInstance().isNull(result)) {						
						Map<String, Object> result_map = SSContant.getInstance().getMap(result);												
						if("200".equals(result_map.get("code").toString())){	
							Map<String,Object> data_map=SSContant.getInstance().getMap(result_map.get("data").toString());							
							myAccount = data_map.get("account").toString();	
							String isset_pay_pwd = data_map.get("isset_pay_pwd").toString();							
							// Only 0 and 1 change anything; any other value keeps the previous
							// status and label text.
							if("0".equals(isset_pay_pwd)){
								status = "0";
								myaccountinfo_tv4.setText("设置支付密码");
							}else if("1".equals(isset_pay_pwd)){
								status = "1";
								myaccountinfo_tv4.setText("修改支付密码");
							}                		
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
