/*
 * Edits two message flags, notice and private message, stored in UserInfoContext as the strings 1
 * and 0. initUI checks each box when its stored value is 1; any other value, null included, leaves
 * it unchecked. The top bar's save text converts the boxes back to 1 or 0, and setMessage posts
 * them with the user id. Only a response with code 200 writes the flags back to UserInfoContext
 * and closes the screen, so stored values change only after the server accepts them.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class MessageSetActivity extends Activity {
	private TopBarManager mTopBarManager;
	private CheckBox check_tz;
	private CheckBox check_sx;
	/**
	 * Shared by the load in initUI, the save click and the response handler, which stores whatever
	 * these hold when the reply arrives.
	 */
	private String is_notice;
	private String is_message;
	Activity mActivity;
	private CheckBox check_mine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.allchip_activity_person_set_msg);

		initUI();
		initTopbar();
	}

	private void initUI() {
		check_tz = (CheckBox) findViewById(R.id.check_tz);
		check_sx = (CheckBox) findViewById(R.id.check_sx);
		check_mine = (CheckBox) findViewById(R.id.check_mine);
		// onCreate is already on the UI thread, so this runs immediately.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				is_notice = UserInfoContext.getIs_notice(mActivity);
				is_message = UserInfoContext.getIs_message(mActivity);
				if ("1".equals(is_notice)) {
					check_tz.setChecked(true);
				} else {
					check_tz.setChecked(false);
				}
				if ("1".equals(is_message)) {
					check_sx.setChecked(true);
				} else {
					check_sx.setChecked(false);
				}
			}
		});
	}

	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setChannelText("消息设置");
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageSetActivity.this.finish();
			}
		});
		mTopBarManager.setRightTvText("保存");
		mTopBarManager.setRightTvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check_tz.isChecked()) {
					is_notice = "1";
				} else {
					is_notice = "0";
				}
				if (check_sx.isChecked()) {
					is_message = "1";
				} else {
					is_message = "0";
				}
				setMessage();
			}
		});
	}

	private void setMessage() {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", UserInfoContext.getUser_ID(mActivity));
		params.put("is_notice", is_notice);
		params.put("is_message", is_message);

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().setMessage(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception ex) {
				// A non-200 code shows the server's msg and keeps the screen open; an empty result
				// or a parse failure leaves it open with no toast.
				try {
					if (!SSContant.getInstance().isNull(result)) {
						// 获取响应的参数
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
							UserInfoContext.setUserInfoForm(mActivity, "is_notice", is_notice);
							UserInfoContext.setUserInfoForm(mActivity, "is_message", is_message);
							finish();
						} else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
}
