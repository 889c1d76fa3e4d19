/*
 * Settings screen made of rows that all report to this activity's single onClick, which switches
 * on the view id to open a sub-screen, share the app, or log out. Logging out needs a confirmation
 * first. It then blanks the stored head image and user id, sets the refresh flags for the home, fb
 * and my screens to true, disables the push agent, and finishes with result code 1 so the caller
 * can react. initUI must run before any click, since it registers this activity as the listener
 * for every row. The top bar's back button only finishes.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.share.ShareToSNSUtil;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.UserInfoContext;
import com.umeng.message.PushAgent;

/**
 * 设置界面
 */
public class SetActivity extends Activity implements View.OnClickListener {
	/**
	 * Used as the context for intents, dialogs and UserInfoContext calls made from the inner
	 * listeners.
	 */
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private RelativeLayout ll_my_set_tczh;
	private RelativeLayout ll_my_set_sharefriends;
	private RelativeLayout rela_my_set_about;
	private RelativeLayout rela_my_set_msg;
	private RelativeLayout rela_my_set_feedback;
	private RelativeLayout rela_my_set_accountsave;
	private RelativeLayout rela_my_set_shdz;
	private RelativeLayout rela_my_set_faq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set);
		mActivity = this;
		initUI();
		initTopbar();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		ll_my_set_tczh = (RelativeLayout) findViewById(R.id.ll_my_set_tczh);
		ll_my_set_tczh.setOnClickListener(this);
		ll_my_set_sharefriends = (RelativeLayout) findViewById(R.id.ll_my_set_sharefriends);
		ll_my_set_sharefriends.setOnClickListener(this);
		rela_my_set_about = (RelativeLayout) findViewById(R.id.rela_my_set_about);
		rela_my_set_about.setOnClickListener(this);
		rela_my_set_msg = (RelativeLayout) findViewById(R.id.rela_my_set_msg);
		rela_my_set_msg.setOnClickListener(this);
		rela_my_set_feedback = (RelativeLayout) findViewById(R.id.rela_my_set_feedback);
		rela_my_set_feedback.setOnClickListener(this);
		rela_my_set_accountsave = (RelativeLayout) findViewById(R.id.rela_my_set_accountsave);
		rela_my_set_accountsave.setOnClickListener(this);
		rela_my_set_shdz = (RelativeLayout) findViewById(R.id.rela_my_set_shdz);
		rela_my_set_shdz.setOnClickListener(this);
		rela_my_set_faq = (RelativeLayout) findViewById(R.id.rela_my_set_faq);
		rela_my_set_faq.setOnClickListener(this);
		// Applies the shared SSApplication.tvtype typeface to the eight row labels. The Runnable
		// is posted from onCreate, which already runs on the UI thread, so it runs right away.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((TextView) findViewById(R.id.set_textView1)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.set_textView2)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.set_textView3)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.set_textView4)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.set_textView5)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.set_textView6)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.set_textView7)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.set_textView8)).setTypeface(SSApplication.tvtype);
			}
		});

	}

	/**
	 * 初始化标题
	 */
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setChannelText("设置");
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each case matches one row id registered in initUI. Ids not listed fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.rela_my_set_shdz: //收货地址
			intent = new Intent(mActivity, CollectAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.rela_my_set_accountsave: //帐户安全
			intent = new Intent(mActivity, AccountSaveActivity.class);
			startActivity(intent);
			break;
		case R.id.rela_my_set_msg: //消息
			intent = new Intent(mActivity, MessageSetActivity.class);
			startActivity(intent);
			break;
		case R.id.rela_my_set_faq: //常见问题
			intent = new Intent(mActivity, FAQActivity.class);
			startActivity(intent);
			break;
		case R.id.rela_my_set_feedback: //意见反馈
			intent = new Intent(mActivity, feedBackSSActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_my_set_sharefriends: //分享好友
			// Any exception from the share helper is caught and only printed, so the settings
			// screen stays open.
			try {
				String share_url = "http://www.company.example/adpage";
				// The same address is passed both as the link and as the image argument of
				// shareTextAndPhoto, with "all" as the last argument.
				String link = share_url;
				String desc = "我发现了一款很赞的应用，各类新鲜好玩的众筹，还可以轻松赚钱，赶快来试！";
				String title = "示例公司官方客户端";
				ShareToSNSUtil.getInstance().shareTextAndPhoto(mActivity, title, link, desc, share_url, "all");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rela_my_set_about: //关于
			intent = new Intent(mActivity, AboutSSActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_my_set_tczh: // 退出帐号
			// Nothing is cleared until the positive button is pressed. The negative button only
			// dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage("确定要注销吗?");
			builder.setTitle("提示");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Blanks the stored head image and user id before the refresh flags below are
					// raised.
					UserInfoContext.setUserInfoForm(mActivity, "head_img", "");
					UserInfoContext.setUserInfoForm(mActivity, "userid", "");
					// 将刷新界面重新赋值为true
					UserInfoContext.setUserInfoForm(mActivity, "refresh_home", true);
					UserInfoContext.setUserInfoForm(mActivity, "refresh_fb", true);
					UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
					// Turns off push delivery through the push agent once the local login data is
					// cleared.
					PushAgent mPushAgent = PushAgent.getInstance(mActivity);
					mPushAgent.disable();
					// The caller gets only an empty intent with result code 1. The cleared values
					// live in UserInfoContext.
					Intent t_intent = new Intent();
					mActivity.setResult(1, t_intent);
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
			break;
		default:
			break;
		}
	}

}
