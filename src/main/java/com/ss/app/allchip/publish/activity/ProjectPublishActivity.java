/*
 * Shows the project-publishing entry screen, where the user chooses to publish as a person or as a
 * company, and checks that account's certification with the server before moving on. onCreate
 * loads the layout, then initView wires clicks and fonts, then initTopbar sets the title. onClick
 * sends the person row to checkAuth with "1" and the company row with "2". checkAuth posts the
 * user id through HttpUtil, saves both returned statuses via UserInfoContext, reads the chosen one
 * back and opens the matching screen.
 */
package com.ss.app.allchip.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.activity.ApproveSucceedActivity;
import com.ss.app.allchip.person.activity.AptitudeApproveActivity;
import com.ss.app.allchip.person.activity.CompanyApproveSucceedActivity;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class ProjectPublishActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Same object as this, kept so the anonymous callbacks in checkAuth can pass the activity as a
	 * Context.
	 */
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private TextView person_publish_tv, company_publish_tv,publish_project_tv1,publish_project_tv2;
	private View include_pulish;
	private LinearLayout project_person_linear;
	private RelativeLayout person_rel, company_rel;
	private Button btn;
	/**
	 * Set to "1" or "2" only just before ProjectInfoActivity is started, and passed to it as the
	 * "release_type" extra.
	 */
	private String release_type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_publish_project_new);
		mActivity = this;
		initView();
		initTopbar();
	}

	/**
	 * click_status "1" means person publishing and "2" company publishing; any other value saves
	 * the statuses but opens nothing. The NetTask performs the request and the UiTask handles the
	 * result string; the trailing true is passed straight to postTask.
	 */
	private void checkAuth(final String click_status) {
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("userid",
				UserInfoContext.getUser_ID(mActivity));
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().checkAuth(postValue);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					// A null or empty result, as judged by isNull, is dropped with no toast and no
					// navigation; the callback's exception argument is never read.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// Only code "200" counts as success; any other code shows the server's msg
						// as a toast, and a missing code, data or msg key throws into the catch
						// below.
						if ("200".equals(result_map.get("code").toString())) {
							Map data_map = SSContant.getInstance().getMap(
									result_map.get("data").toString());
							// Both statuses are saved before branching, and the routing below
							// reads them back through the UserInfoContext getters rather than from
							// data_map.
							UserInfoContext.setUserInfoForm(mActivity, " person_auth_status",
									data_map.get("person_auth_status")
									.toString());
							UserInfoContext.setUserInfoForm(mActivity, " company_auth_status",
									data_map.get("company_auth_status")
											.toString());
							// Routing by person status: "3" opens ProjectInfoActivity, "1" opens
							// the pending screen, "2" opens AllchipPublishActivity with
							// check_status "2", and any other value opens it with check_status
							// "0". Example: status "2" gives click_status "1", check_status "2"
							// and the re-certify tip.
							if ("1".equals(click_status)) {
								if("3".equals(UserInfoContext.getPersonAuthStatus(mActivity))){
									//可发布
									release_type = "1";
									Intent intent = new Intent(mActivity,
											ProjectInfoActivity.class);
									intent.putExtra("release_type", release_type);
									startActivity(intent);
									return;
								}else if("1".equals(UserInfoContext.getPersonAuthStatus(mActivity))){
									//待审核
									Intent intent = new Intent(mActivity,
											ApproveSucceedActivity.class);
									intent.putExtra("person_auth", "1");
									// This branch has no return, so control goes on to the
									// click_status "2" test, which is false when click_status is
									// "1".
									mActivity.startActivity(intent);
								}else if("2".equals(UserInfoContext.getPersonAuthStatus(mActivity))){
									//审核不通过
									Intent ps_intent = new Intent(mActivity,
											AllchipPublishActivity.class);
									ps_intent.putExtra("click_status", click_status);
									ps_intent.putExtra("check_status", "2");
									ps_intent.putExtra("tips_str", "你好，审核验证失败，请重新个人资质认证再进行发布！");
									startActivity(ps_intent);
									return;
									
								}else{
									//未通过个人资质认证
									Intent ps_intent = new Intent(mActivity,
											AllchipPublishActivity.class);
									ps_intent.putExtra("click_status", click_status);
									ps_intent.putExtra("check_status", "0");
									ps_intent.putExtra("tips_str","你好，请先通过个人资质认证再进行发布！");
									startActivity(ps_intent);
									return;
								}
								
							}
							// Mirrors the person path but reads the company status, and its
							// pending case opens CompanyApproveSucceedActivity with
							// company_auth_status "1".
							if ("2".equals(click_status)) {
								if("3".equals(UserInfoContext.getCompanyAuthStatus(mActivity))){
									//可发布
									release_type = "2";
									Intent intent2 = new Intent(mActivity,
											ProjectInfoActivity.class);
									intent2.putExtra("release_type", release_type);
									startActivity(intent2);
									return;
								}else if("1".equals(UserInfoContext.getCompanyAuthStatus(mActivity))){
									//待审核
									Intent intent = new Intent(mActivity,
											CompanyApproveSucceedActivity.class);
									intent.putExtra("company_auth_status", "1");
									mActivity.startActivity(intent);
								}else if("2".equals(UserInfoContext.getCompanyAuthStatus(mActivity))){
									//审核不通过
									Intent cp_intent = new Intent(mActivity,
											AllchipPublishActivity.class);
									cp_intent.putExtra("click_status", click_status);
									cp_intent.putExtra("check_status", "2");
									cp_intent.putExtra("tips_str", "你好，审核验证失败，请重新企业资质认证再进行发布！");
									startActivity(cp_intent);
									return;
									
								}else{
									//未通过企业资质认证
									Intent cp_intent = new Intent(mActivity,
											AllchipPublishActivity.class);
									cp_intent.putExtra("click_status", click_status);
									cp_intent.putExtra("check_status", "0");
									cp_intent.putExtra("tips_str","你好，请先通过企业资质认证再进行发布！");
									startActivity(cp_intent);
									return;
								}
								
							}

						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}

					}
				} catch (Exception e1) {
					// Any exception from parsing, the map lookups or starting an activity ends
					// here and shows a fixed failure toast.
					e1.printStackTrace();
					Toast.makeText(mActivity,
							"请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * Must run after setContentView, because these lookups resolve views in the loaded layout. The
	 * two choice rows and the button all share this activity as their click listener.
	 */
	private void initView() {
		person_publish_tv = (TextView) findViewById(R.id.person_publish_tv);
		company_publish_tv = (TextView) findViewById(R.id.company_publish_tv);
		publish_project_tv1 = (TextView) findViewById(R.id.publish_project_tv1);
		publish_project_tv2 = (TextView) findViewById(R.id.publish_project_tv2);
		include_pulish = findViewById(R.id.include_pulish);
		project_person_linear = (LinearLayout) findViewById(R.id.project_person_linear);
		person_rel = (RelativeLayout) findViewById(R.id.project_person_rel);
		person_rel.setOnClickListener(this);
		company_rel = (RelativeLayout) findViewById(R.id.project_company_rel);
		company_rel.setOnClickListener(this);
		btn = (Button) findViewById(R.id.publish_btn);
		btn.setOnClickListener(this);
		
		// Called from onCreate on the UI thread, so the Runnable runs at once and applies the
		// shared SSApplication.tvtype typeface to the labels and the button.
		runOnUiThread(new Runnable() {
			
			public void run() {
				person_publish_tv.setTypeface(SSApplication.tvtype);
				company_publish_tv.setTypeface(SSApplication.tvtype);
				publish_project_tv1.setTypeface(SSApplication.tvtype);
				publish_project_tv2.setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.publish_tv)).setTypeface(SSApplication.tvtype);
				((Button) findViewById(R.id.publish_btn)).setTypeface(SSApplication.tvtype);
			}
		});
		
	}

	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setChannelText("项目发布");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.project_person_rel:
			checkAuth("1");
			break;
		case R.id.project_company_rel:
			checkAuth("2");
			break;
		case R.id.publish_btn:
			// The publish button skips the status check and opens AptitudeApproveActivity
			// directly.
			startActivity(new Intent(mActivity, AptitudeApproveActivity.class));
			break;

		default:
			break;
		}

	}
}
