/*
 * Shows one user's profile. The userid extra picked up in onCreate is sent to
 * AllchipHomeService.getUserDetail inside HttpUtil.postTask, and the UiTask callback parses the
 * reply with SSContant to fill the avatar, name, introduction and three count labels. A reply
 * whose code is not "200" shows its msg and closes the screen, while a parse or missing-field
 * error only shows a toast. The send-message view opens SendMsgActivity for the same userid, and
 * onDestroy empties the BitmapUtils caches that loaded the avatar.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ss.app.R;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.customviews.CircleImageView;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;

import java.util.Map;

public class InitiatorMessageActivity extends Activity implements OnClickListener {

	/**
	 * Holds this activity so the anonymous callbacks can pass it as the Context for requests,
	 * toasts and image loading.
	 */
	Activity mActivity;
	RelativeLayout initiator_message_friend;
	private TopBarManager mTopBarManager;
	CircleImageView initiator_message_civ;
	/**
	 * Id of the user being shown, read from the "userid" extra (null if the extra is absent); both
	 * the detail request and the send-message intent use it.
	 */
	private String userid;
	TextView initiator_message_name, initiator_message_particulars;
	LinearLayout initiator_message_likenumber, initiator_message_support,
			initiator_message_initiate;
	private TextView initiator_message_like, initiator_message_sup,
			initiator_message_in, initiator_tv_sendmsg;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_initiator_message);
		mActivity = this;
		bitmapUtils = new BitmapUtils(mActivity);
		userid = getIntent().getStringExtra("userid");
		// initUI must run before initData, since the reply callback writes into the view fields
		// that initUI looks up.
		initUI();
		initTopbar();// 初始化titlebar
		initData();
	}

	/**
	 * 初始化Titlebar
	 */
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initUI() {
		initiator_tv_sendmsg = (TextView) findViewById(R.id.initiator_tv_sendmsg);
		initiator_tv_sendmsg.setOnClickListener(this);
		initiator_message_like = (TextView) findViewById(R.id.initiator_message_like);
		initiator_message_sup = (TextView) findViewById(R.id.initiator_message_sup);
		initiator_message_in = (TextView) findViewById(R.id.initiator_message_in);
		initiator_message_civ = (CircleImageView) findViewById(R.id.initiator_message_civ);
		initiator_message_civ.setOnClickListener(this);
		initiator_message_likenumber = (LinearLayout) findViewById(R.id.initiator_message_likenumber);
		initiator_message_likenumber.setOnClickListener(this);
		initiator_message_support = (LinearLayout) findViewById(R.id.initiator_message_support);
		initiator_message_support.setOnClickListener(this);
		initiator_message_initiate = (LinearLayout) findViewById(R.id.initiator_message_initiate);
		initiator_message_initiate.setOnClickListener(this);
		initiator_message_name = (TextView) findViewById(R.id.initiator_message_name);
		initiator_message_particulars = (TextView) findViewById(R.id.initiator_message_particulars);
		initiator_message_friend = (RelativeLayout) findViewById(R.id.initiator_message_friend);
		initiator_message_friend.setOnClickListener(this);
	}

	private void initData() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getUserDetail(userid);
			}

		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					Map result_map = SSContant.getInstance().getMap(result);
					// String.equals is true only when the parsed code is the String "200", so a
					// code parsed as a number takes the else branch.
					if ("200".equals(result_map.get("code"))) {
						Map data_map = SSContant.getInstance().getMap(
								result_map.get("data").toString());
						// Each field is read with toString(), so a missing key throws, the catch
						// below logs it and shows a toast, and the screen stays open with the
						// layout's defaults.
						String nick = data_map.get("nick").toString();
						String introduction = data_map.get("introduction")
								.toString();
						String love = data_map.get("love").toString();
						String support = data_map.get("support").toString();
						String project_count = data_map.get("project_count")
								.toString();
						String head_img_url = data_map.get("head_img_url")
								.toString();
						// An empty URL falls back to the bundled slo_640 image; a missing URL
						// never gets here because toString above would already have thrown.
						if (!"".equals(head_img_url)) {
							bitmapUtils.display(initiator_message_civ,
									head_img_url);
						} else {
							initiator_message_civ
									.setImageResource(R.drawable.slo_640);
						}
						initiator_message_name.setText(nick);
						initiator_message_particulars.setText(introduction);
						// Each count goes on its own line above its label, e.g. a love value of 12
						// becomes "12\n喜欢".
						initiator_message_like.setText(love + "\n喜欢");
						initiator_message_sup.setText(support + "\n支持");
						initiator_message_in.setText(project_count + "\n发起");
					} else {
						// If msg itself is missing, toString throws, the catch shows the generic
						// toast, and finish is skipped, so the screen stays open.
						Toast.makeText(mActivity,
								result_map.get("msg").toString(),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}

		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 回复消息
		case R.id.initiator_tv_sendmsg:
			Intent intent = new Intent(mActivity, SendMsgActivity.class);
			intent.putExtra("userid", userid);
			// Forwards the same userid this screen was opened with, plus a fixed status extra for
			// SendMsgActivity to read.
			intent.putExtra("status", "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties both the memory and disk caches of the BitmapUtils made in onCreate; the null
		// check covers the field never having been set.
		if (bitmapUtils != null) {
			bitmapUtils.clearCache();
			bitmapUtils.clearDiskCache();
		}

	}
}
