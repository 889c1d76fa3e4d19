/*
 * Lets the user type a top-up amount, asks the server for a recharge order, then opens
 * PayCzActivity to pay it. Only the pay button triggers work. recharge sends the user id and the
 * typed amount through HttpUtil.postTask, and the UiTask parses the JSON reply. On code "200" the
 * new order id and the same typed amount are forwarded as extras, with zero freight and an empty
 * address and cfid. Any other code shows the server's message instead.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.payutil.PayCzActivity;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.Map;

public class AccountPayActivity extends Activity {
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private RelativeLayout apay_rel2, apay_rel;
	private TextView balance_tv;
	private EditText account_edt;
	private TextView card_name_tv;
	private TextView card_number_tv;
	private Button account_pay_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_account_pay);

		mActivity = this;

		initUI();
		initTopbar();
	}

	private void initUI() {
		apay_rel2 = (RelativeLayout) findViewById(R.id.apay_rel2);
		apay_rel = (RelativeLayout) findViewById(R.id.apay_rel);
		// Both rows share the listener, but its switch handles only account_pay_btn, so clicks on
		// these rows fall to default and do nothing.
		apay_rel2.setOnClickListener(listener);
		apay_rel.setOnClickListener(listener);

		balance_tv = (TextView) findViewById(R.id.balance_tv);
		account_edt = (EditText) findViewById(R.id.account_edt);
		card_name_tv = (TextView) findViewById(R.id.card_name_tv);
		card_number_tv = (TextView) findViewById(R.id.card_number_tv);
		account_pay_btn = (Button) findViewById(R.id.account_pay_btn);
		account_pay_btn.setOnClickListener(listener);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				account_edt.setTypeface(SSApplication.tvtype);
				card_name_tv.setTypeface(SSApplication.tvtype);
				card_number_tv.setTypeface(SSApplication.tvtype);
				balance_tv.setTypeface(SSApplication.tvtype);
				account_pay_btn.setTypeface(SSApplication.tvtype);
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_pay_btn:
				recharge(); // 充值
				break;

			default:
				break;
			}
		}
	};

	private void initTopbar() {
		View toplayout = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(toplayout, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("账户充值");
	}

	/**
	 * 充值
	 */
	private void recharge() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// The amount goes out exactly as typed, with no parsing on this side; an empty
				// field sends an empty string.
				return PersonService.getInstance().recharge(
						UserInfoContext.getUser_ID(mActivity),
						account_edt.getText().toString());
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception ex) {
				try {
					// If isNull judges the reply empty, the callback ends with no toast and no
					// navigation.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// A missing code, data or order_id key makes toString throw. That
						// exception lands in the catch below and shows the connection-failure
						// toast.
						if ("200".equals(result_map.get("code").toString())) {
							Map data_map = SSContant.getInstance().getMap(
									result_map.get("data").toString());

							Intent intent = new Intent(mActivity,
									PayCzActivity.class);
							intent.putExtra("cfid", "");
							intent.putExtra("order_id", data_map.get("order_id")
									.toString());
							intent.putExtra("support_cache", account_edt
									.getText().toString());
							// "0.00" is the exact string PayCzActivity tests to hide the freight
							// suffix. It also adds 0 to the price PayCzActivity passes to the
							// payment helpers, so the paid amount equals the typed amount.
							intent.putExtra("freight", "0.00");
							intent.putExtra("address", "");
							intent.putExtra("return_content", "账户充值");
							startActivity(intent);
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// Parse errors and missing keys both end up here, so any malformed reply is
					// reported to the user as a connection failure.
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

}
