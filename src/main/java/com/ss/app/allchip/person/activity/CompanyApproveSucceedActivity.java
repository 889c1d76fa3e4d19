/*
 * Shows the result of a company verification request and the details that were submitted. onCreate
 * reads the status string from the launching Intent. initView uses it to pick one of three status
 * images and, for the failed status, shows a button that reopens CompanyApproveActivity.
 * getCompanyInfo then posts the user id, and its UI callback fills the six text fields and two
 * license images from the server's data map. initView must run before getCompanyInfo because it
 * sets mActivity, which the request and its callbacks use.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 公司认证 通过，待审核界面
 *
 */
public class CompanyApproveSucceedActivity extends Activity{
	
	private TopBarManager mTopBarManager;
	private Activity mActivity;
	private Button auth_success_btn;//审核成功,通过,待审核按钮
	private String company_auth_status;//用户企业认证审核的状态 2--失败 1--待审核 3--通过
	/**
	 * Status markers: initView makes img1 visible for "3", img2 for "1" and img3 for "2". Any
	 * other value leaves all three as the layout defines them.
	 */
	private ImageView auth_sucess_img1,auth_sucess_img2,auth_sucess_img3;
	/**
	 * Filled by getCompanyInfo with the real name, card id, mobile, company name, province-city
	 * and company address, in that order.
	 */
	private TextView edt1,edt2,edt3,edt4,edt5,edt6;
	private ImageView yyzz_imageview,jgdm_imageview;//营业执照,机构代码,的地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchpi_activity_company_approve_succeed);
		//获取上一个界面传过来的值
		company_auth_status = getIntent().getStringExtra("company_auth_status");
		
		// initView reads company_auth_status, so the extra must be read first. If the Intent lacks
		// it, getStringExtra returns null and the equals call in initView throws
		// NullPointerException.
		initView();
		initTopbar();
		getCompanyInfo();
	}
	private void initTopbar() {
		View view=findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTopBarManager.setChannelText("企业认证");
	}
	/**
	 * 初始化布局
	 */
	private void initView() {
		// Set first because the retry listener below and getCompanyInfo both use mActivity.
		this.mActivity = this;
		
		auth_success_btn = (Button) findViewById(R.id.auth_success_btn);
		
		edt1 = (TextView) findViewById(R.id.edt1);
		edt2 = (TextView) findViewById(R.id.edt2);
		edt3 = (TextView) findViewById(R.id.edt3);
		edt4 = (TextView) findViewById(R.id.edt4);
		edt5 = (TextView) findViewById(R.id.edt5);
		edt6 = (TextView) findViewById(R.id.edt6);
		
		yyzz_imageview = (ImageView)findViewById(R.id.yyzz_imageview);
		jgdm_imageview = (ImageView)findViewById(R.id.jgdm_imageview);
		
		auth_sucess_img1 = (ImageView) findViewById(R.id.auth_sucess_img1);
		auth_sucess_img2 = (ImageView) findViewById(R.id.auth_sucess_img2);
		auth_sucess_img3 = (ImageView) findViewById(R.id.auth_sucess_img3);
		
		if(company_auth_status.equals("3")){
			auth_sucess_img1.setVisibility(View.VISIBLE);
		}else if(company_auth_status.equals("1")){
			auth_sucess_img2.setVisibility(View.VISIBLE);
		}else if(company_auth_status.equals("2")){
			auth_sucess_img3.setVisibility(View.VISIBLE);
			auth_success_btn.setVisibility(View.VISIBLE);
			//重新验证
			auth_success_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry replaces this screen with the form; finishing here means Back from the
					// form does not return to this failed result.
					Intent intent = new Intent(mActivity,CompanyApproveActivity.class);
					mActivity.startActivity(intent);
					mActivity.finish();
				}
			});
		}
			// onCreate runs on the main thread, so runOnUiThread executes this Runnable at once
			// rather than queueing it. The views it touches were already found above.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView)findViewById(R.id.textview7)).setTypeface(SSApplication.tvtype);
					((TextView)findViewById(R.id.textview8)).setTypeface(SSApplication.tvtype);
					
					edt1.setTypeface(SSApplication.tvtype);
					edt2.setTypeface(SSApplication.tvtype);
					edt3.setTypeface(SSApplication.tvtype);
					edt4.setTypeface(SSApplication.tvtype);
					edt5.setTypeface(SSApplication.tvtype);
					edt6.setTypeface(SSApplication.tvtype);
					
					auth_success_btn.setTypeface(SSApplication.tvtype);
				}
			});
	}
	
	/**
	 * 根据用户id获取企业认证详细信息
	 */
	private void getCompanyInfo(){		
		// Declared final so the anonymous NetTask can capture it; the only parameter sent is the
		// stored user id.
		final Map<String, Object> postValue = new HashMap<String,Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getFailCompanyAuth(postValue);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {
					// A result that isNull judges empty skips every update and shows no message.
					if(!SSContant.getInstance().isNull(result)){
						Map result_map = SSContant.getInstance().getMap(result);
						// Only code "200" fills the screen; any other code shows the server's msg
						// text as a toast.
						if("200".equals(result_map.get("code").toString())){
							Map data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
							System.out.println("getFailCompanyAuth data_map========="+data_map.toString());
							// Each key must be present in data. A missing one makes toString
							// throw, which falls to the catch below and shows the generic failure
							// toast, and no field is filled because every value is read before any
							// setText.
							String real_name = data_map.get("real_name").toString();
							String card_id = data_map.get("card_id").toString();
							String mobile = data_map.get("mobile").toString();
							String company_name = data_map.get("company_name").toString();
							String province = data_map.get("province").toString();
							String city = data_map.get("city").toString();
							String company_address = data_map.get("company_address").toString();
							String businesslicense_img = data_map.get("businesslicense_img").toString();
							String organization_img = data_map.get("organization_img").toString();
							
							edt1.setText(real_name);
							edt2.setText(card_id);
							edt3.setText(mobile);
							edt4.setText(company_name);
							// Joined with a hyphen, e.g. province "A" and city "B" give "A-B".
							edt5.setText(province+"-"+city);
							edt6.setText(company_address);
							
							ImageLoaderManager loaderManager=new ImageLoaderManager(mActivity);
						    // An empty URL shows slo_282 directly instead of asking the loader.
						    // Otherwise the loader gets the URL plus both the zclb_kb and slo_282
						    // drawables.
						    if(!"".equals(businesslicense_img)){
						    	loaderManager.setViewImage(yyzz_imageview, businesslicense_img, R.drawable.zclb_kb, R.drawable.slo_282);
						    }else{
						    	yyzz_imageview.setImageResource(R.drawable.slo_282);
						    }
						    if(!"".equals(organization_img)){
						    	loaderManager.setViewImage(jgdm_imageview, organization_img, R.drawable.zclb_kb, R.drawable.slo_282);
						    }else{
						    	jgdm_imageview.setImageResource(R.drawable.slo_282);
						    }
							
						}else{
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// Any parse or view error, including a result that does not parse as a map,
					// ends here with the generic toast.
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	
}
