/*
 * Shows the result of a personal identity check. The status passed in the launching intent decides
 * which marker image becomes visible, and for status "2" it also shows a button that leads back to
 * PersonApproveActivity. onCreate reads that status before initView, because initView branches on
 * it. It then builds the top bar and posts the stored user id to fetch the name, card number and
 * two card image URLs. The reply callback writes those values into the fields and views directly.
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

public class ApproveSucceedActivity extends Activity{
	
	private ImageView person_img1;
	private ImageView person_img2;
	
	private TopBarManager mTopBarManager;
	private TextView name_tv;
	private TextView card_id_tv;
	private String real_name1;
	private String card_id1;
	private String card_img_url;
	private String card_img2_url;
	private ImageView auth_sucess_img1;
	private ImageView auth_sucess_img2;
	private ImageView auth_sucess_img3;
	private Button auth_success_btn;
	
	private Activity mActivity;
	
	/**
	 * Status string from the intent extra "person_auth"; AptitudeApproveActivity sends "1", "2" or
	 * "3" here.
	 */
	private String person_auth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchpi_activity_person_approve_succeed);
		// Must be read before initView, which calls equals on it to choose what to show.
		person_auth = getIntent().getStringExtra("person_auth");
		initView();
		initTopbar();
		getPersonInfo();
	}
	private void initView(){
		// mActivity is first assigned here, so getPersonInfo, which reads the user id and builds
		// toasts through it, has to run after initView.
		mActivity = this;
		person_img1 = (ImageView) findViewById(R.id.person_imageview1);
		person_img2 = (ImageView) findViewById(R.id.person_imageview2);
		auth_sucess_img1 = (ImageView) findViewById(R.id.auth_sucess_img1);
		auth_sucess_img2 = (ImageView) findViewById(R.id.auth_sucess_img2);
		auth_sucess_img3 = (ImageView) findViewById(R.id.auth_sucess_img3);
		auth_success_btn = (Button) findViewById(R.id.auth_success_btn);
		name_tv = (TextView)findViewById(R.id.name_tv);
		card_id_tv = (TextView)findViewById(R.id.card_id_tv);
		// Each status reveals one marker image; for example, status "2" from
		// AptitudeApproveActivity shows auth_sucess_img3 plus the retry button.
		if(person_auth.equals("3")){
			auth_sucess_img1.setVisibility(View.VISIBLE);
		}else if(person_auth.equals("1")){
			auth_sucess_img2.setVisibility(View.VISIBLE);
		}else if(person_auth.equals("2")){
			auth_sucess_img3.setVisibility(View.VISIBLE);
			auth_success_btn.setVisibility(View.VISIBLE);
			auth_success_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reopens the submission form and finishes this page, so Back from the form
					// does not land on the old result.
					Intent intent = new Intent(mActivity, PersonApproveActivity.class);
					mActivity.startActivity(intent);
					mActivity.finish();
				}
			});
		}else{
			// Reached for any status other than "1", "2" or "3"; only in that case is the shared
			// SSApplication typeface applied to the name, card number and four labels.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					name_tv.setTypeface(SSApplication.tvtype);
					card_id_tv.setTypeface(SSApplication.tvtype);
					TextView tv1 = (TextView)findViewById(R.id.textview1);
					tv1.setTypeface(SSApplication.tvtype);
					TextView tv2 = (TextView)findViewById(R.id.textview2);
					tv2.setTypeface(SSApplication.tvtype);
					TextView tv3 = (TextView)findViewById(R.id.textview3);
					tv3.setTypeface(SSApplication.tvtype);
					TextView tv4 = (TextView)findViewById(R.id.textview4);
					tv4.setTypeface(SSApplication.tvtype);
				}
			});
		}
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
		mTopBarManager.setChannelText("个人认证");
	}
	
	/**
	 * Posts the user id to PersonService.getFailPersonAuth and fills the page from the reply; a
	 * result that SSContant.isNull reports as empty leaves every view untouched.
	 */
	private void getPersonInfo(){
		Map<String ,Object > postValue = new HashMap<>();
		postValue.put("userid",UserInfoContext.getUser_ID(mActivity));
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>(){
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getFailPersonAuth(postValue);
			}
		}, new HttpUtil.UiTask<String>(){

			@Override
			public void execute(String result, Exception e) {
				try {
					if(!SSContant.getInstance().isNull(result)){
						Map result_map = SSContant.getInstance().getMap(result);
						// The "data" field is parsed a second time from its string form into its
						// own map; a missing key makes toString throw, which ends in the catch
						// below.
						if("200".equals(result_map.get("code").toString())){
							Map data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
							System.out.println("getPersonInfo data_map========="+data_map.toString());
							real_name1 = data_map.get("real_name").toString();
							card_id1 = data_map.get("card_id").toString();
							card_img_url = data_map.get("card_img_url").toString();
							card_img2_url = data_map.get("card_img2_url").toString();
							name_tv.setText(real_name1);
							card_id_tv.setText(card_id1);
							ImageLoaderManager manager = new ImageLoaderManager(mActivity);
							// An empty URL skips the loader and sets slo_282 directly; otherwise
							// the URL goes to the loader together with the zclb_kb and slo_282
							// drawables.
							if(!"".equals(card_img_url)){
								manager.setViewImage(person_img1, card_img_url, 
										R.drawable.zclb_kb, R.drawable.slo_282);
							}else{
								person_img1.setImageResource(R.drawable.slo_282);
							}
							if(!"".equals(card_img2_url)){
								manager.setViewImage(person_img2, card_img2_url, 
										R.drawable.zclb_kb, R.drawable.slo_282);
							}else{
								person_img2.setImageResource(R.drawable.slo_282);
							}
						}else{
							// Any code other than "200" shows the server's own "msg" text.
							Toast.makeText(mActivity, result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();;
						}
					}
				} catch (Exception e1) {
					// Parsing errors and missing fields land here and show a toast meaning that
					// the request to the server failed.
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
}
