/*
 * Collects a six-digit payment password twice in a grid entry widget and, once both entries match,
 * lets the user submit it. The widget's change listener drives a two-step state held in isFirst
 * and firstPwd: the first full entry is saved and the grid cleared, and the second entry must
 * equal it. The top bar's right button is hidden at start and shown only after a matching
 * confirmation. Its click calls setPayPwd, which posts the user id with firstPwd and closes the
 * screen on a 200 reply. The "status" extra only chooses the title.
 */
package com.ss.app.allchip.person.activity.password;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.Map;

public class SetPayPasswordActivity extends Activity {

	Activity mActivity;
	private TopBarManager mTopBarManager;
	private TextView tv_password_tips;
	private GridPasswordView gpv_passwordType;
	/**
	 * True while waiting for the first entry; set false once it is complete, and back to true
	 * after a mismatch.
	 */
	protected boolean isFirst = true;
	protected String firstPwd;
	private String status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_pay_password);
		mActivity = this;
		status = getIntent().getStringExtra("status");
		initTopbar();
		initUI();
	}

	private void initUI() {
		tv_password_tips = (TextView) findViewById(R.id.tv_password_tips);
		gpv_passwordType = (GridPasswordView) findViewById(R.id.gpv_passwordType);

		gpv_passwordType.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onMaxLength(String psw) {
			}

			@Override
			public void onChanged(String psw) {
				// first entry sets the password, second entry must confirm it
				if (isFirst == false && psw.length() < 6) {
					mTopBarManager.setRightImgVisibile(View.GONE);
				}
				if (psw.length() == 6 && isFirst == true) {
					tv_password_tips.setText("请确认支付密码");
					gpv_passwordType.clearPassword();
					isFirst = false;
					firstPwd = psw;
				} else if (psw.length() == 6 && isFirst == false) {
					if (psw.equals(firstPwd)) {
						mTopBarManager.setRightImgVisibile(View.VISIBLE);
					} else {
						// On a mismatch the flow restarts from the first entry, and the next full
						// entry overwrites firstPwd.
						tv_password_tips.setText("两次密码不一致，请重新设置支付密码");
						mTopBarManager.setRightImgVisibile(View.GONE);
						gpv_passwordType.clearPassword();
						isFirst = true;
					}
				}
			}
		});
	}

	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setRightImgBg(R.drawable.wdzh_12);
		mTopBarManager.setRightImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPayPwd();
			}
		});

		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A status other than "0" or "1" leaves the title unset; the rest of the screen behaves
		// the same.
		if ("0".equals(status)) {// 设置
			status = "0";
			mTopBarManager.setChannelText("设置支付密码");
		} else if ("1".equals(status)) {// 修改
			status = "1";
			mTopBarManager.setChannelText("修改支付密码");
		}
		mTopBarManager.setRightImgVisibile(View.GONE);
	}

	private void setPayPwd() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// firstPwd equals the confirmed entry here, because the button that triggers this
				// call is shown only after a match.
				return PersonService.getInstance()
						.setPayPwd(
								UserInfoContext.getUser_ID(mActivity),
								firstPwd);
			}

		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance()
								.getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							Toast.makeText(mActivity, "支付密码设置成功，请妥善保管", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, true);

	}
}
