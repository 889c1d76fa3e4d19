/*
 * Shows the outcome of a payment or a top-up and routes the user on from there. onCreate reads the
 * status extra and the global SSContant.isZhCZ flag once, before initTopbar and initView build the
 * screen. onClick then uses the same two booleans to decide where the result button leads. The
 * pay_status extra is never read here.
 */
package com.ss.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.activity.MyAccountInfoActivity;
import com.ss.app.allchip.person.activity.SupportInfoActivity;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.SSContant;

/**
 * 支付结果页面（支付宝、微信、余额支付之后都打开这里）
 * 
 * extra status："0" 支付成功，其它为失败。
 * SSContant.isZhCZ：true 为账户充值，false 为订单支付（订单号、项目 id 在 SSContant.ORDER_ID / ORDER_CFID）。
 * 成功：订单 → 支持详情（不再显示支付按钮）；充值 → 回到我的账户。失败：返回支付页面重新选择。
 */
public class WXPayEntryActivity extends Activity implements View.OnClickListener {

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private ImageView img_result;
	private TextView tv_result;
	private Button btn_commit_result;
	/** 是否支付成功 */
	private boolean isSuccess;
	/** 是否账户充值 */
	private boolean isCz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		mActivity = this;

		// Only an exact "0" counts as success. A missing extra gives null, which equals() rejects,
		// so it shows as a failure.
		isSuccess = "0".equals(getIntent().getStringExtra("status"));
		// The flag is copied once here, so later changes to SSContant.isZhCZ do not alter this
		// screen.
		isCz = SSContant.isZhCZ;

		initTopbar();
		initView();
	}

	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow only closes this screen; it skips the exit() call that the result
				// button makes on success.
				finish();
			}
		});
		mTopBarManager.setChannelText(R.string.pay_result_tip);
	}

	private void initView() {
		img_result = (ImageView) findViewById(R.id.img_result);
		tv_result = (TextView) findViewById(R.id.tv_result);
		btn_commit_result = (Button) findViewById(R.id.btn_commit_result);
		btn_commit_result.setOnClickListener(this);

		if (isSuccess) {
			img_result.setImageResource(R.drawable.zfcg_01);
			if (isCz) {
				tv_result.setText("充值成功");
				btn_commit_result.setText("返回我的账户");
			} else {
				tv_result.setText("支付成功");
				btn_commit_result.setText("查看订单");
			}
		} else {
			img_result.setImageResource(R.drawable.zfsb_01);
			if (isCz) {
				tv_result.setText("充值失败");
			} else {
				tv_result.setText("支付失败");
			}
			btn_commit_result.setText("返回");
		}

		tv_result.setTypeface(SSApplication.tvtype);
		btn_commit_result.setTypeface(SSApplication.tvtype);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_result:
			// Whatever the outcome, the finish below runs. After a success it closes this screen
			// behind the one just started; after a failure it alone returns the user to the
			// previous screen.
			if (isSuccess) {
				// 关闭支付流程中记住的页面（确认订单、支付页面等）
				SSApplication.getInstance().exit();
				if (isCz) {
					// 充值成功：回到我的账户，onResume 时刷新余额
					Intent intent = new Intent(mActivity, MyAccountInfoActivity.class);
					// CLEAR_TOP together with SINGLE_TOP reuses an existing MyAccountInfoActivity
					// in the task and closes anything above it, instead of stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					// 订单支付成功：打开支持详情，支付状态 "0" 时不显示支付按钮
					Intent intent = new Intent(mActivity, SupportInfoActivity.class);
					intent.putExtra("order_id", SSContant.ORDER_ID);
					intent.putExtra("cfid", SSContant.ORDER_CFID);
					// order_id and cfid come from the globals set before payment, and "0" is
					// passed as the order's paid status.
					intent.putExtra("order_paystatu", "0");
					startActivity(intent);
				}
			}
			// 失败时返回支付页面
			finish();
			break;
		default:
			break;
		}
	}
}
