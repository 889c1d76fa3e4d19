/*
 * Lets the user pay one order, whose number, amount, freight, address and return text arrive as
 * intent extras. onCreate binds the views, fills in the order summary and at once fetches the
 * account balance, so it can warn when the balance cannot cover the amount. Tapping a route either
 * hands the order to WxPayUtil or AliPayUtil with the summed amount, or starts the balance route.
 * That route, getMyAccount, fetches the account again, sends the user to set a payment password
 * when none is set, or else checks the balance and opens the password dialog. The dialog's confirm
 * button calls owerPay, which posts user id, order id and password, then opens WXPayEntryActivity
 * with status "0" on success or "1" on failure.
 */
package com.ss.app.allchip.payutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.activity.password.GridPasswordView;
import com.ss.app.allchip.person.activity.password.SetPayPasswordActivity;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;
import com.ss.app.wx_pay.WxPayUtil;
import com.ss.app.wxapi.WXPayEntryActivity;
import com.ss.app.zfb_pay.AliPayUtil;

import java.util.Map;

public class PayActivity extends Activity implements View.OnClickListener {

	Activity mActivity;
	private TopBarManager mTopBarManager;
	private RelativeLayout zhifub_layout;
	private RelativeLayout wangyin_layout;
	private RelativeLayout wechat_layout;
	private String order_id;
	private String support_cache;
	private TextView yinlian_tv;
	/**
	 * Freight arrives as a string, and only the exact text "0.00" counts as no freight throughout;
	 * "0" or "0.0" take the with-freight branch in both the display and the balance checks.
	 */
	private String freight;
	private TextView yinlian_tv_tips;
	private TextView order_cn;
	private TextView order_address;
	private String address;
	private TextView order_cache;
	/**
	 * Kept as a field so the confirm and cancel listeners created in showDialog can dismiss the
	 * dialog they belong to.
	 */
	private Dialog dialog;
	/**
	 * Set by the password view's change listener and read by owerPay; it starts empty, so the
	 * confirm check rejects a dialog where nothing was typed.
	 */
	private String password = "";
	private String cfid;
	private String return_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.allchip_activity_home_pay);

		mActivity = this;
		SSApplication.getInstance().addActivity(mActivity);

		Intent intent = getIntent();
		cfid = intent.getStringExtra("cfid");
		order_id = intent.getStringExtra("order_id");
		support_cache = intent.getStringExtra("support_cache");
		freight = intent.getStringExtra("freight");
		address = intent.getStringExtra("address");
		return_content = intent.getStringExtra("return_content");

		// initUI must run before select_ye, because the balance callback writes into yinlian_tv
		// and yinlian_tv_tips, which are bound there.
		initUI();
		initTopbar();
		select_ye();
	}

	private void initUI() {
		yinlian_tv = (TextView) findViewById(R.id.yinlian_tv);
		yinlian_tv_tips = (TextView) findViewById(R.id.yinlian_tv_tips);
		order_cn = (TextView) findViewById(R.id.order_cn);
		order_address = (TextView) findViewById(R.id.order_address);
		order_cache = (TextView) findViewById(R.id.order_cache);

		zhifub_layout = (RelativeLayout) findViewById(R.id.zhifub_layout);
		zhifub_layout.setOnClickListener(this);

		wangyin_layout = (RelativeLayout) findViewById(R.id.wangyin_layout);
		wangyin_layout.setOnClickListener(this);

		wechat_layout = (RelativeLayout) findViewById(R.id.wechat_layout);
		wechat_layout.setOnClickListener(this);
		
		// onCreate runs on the UI thread, so runOnUiThread executes this body immediately rather
		// than queueing it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				order_cn.setText("订单号：" + order_id);
				order_address.setText("收货地址：" + address);
				// Only the exact text "0.00" hides the freight part; with support_cache "20.00"
				// and freight "5.00" the line reads ￥20.00 + ￥5.00(运费).
				if ("0.00".equals(freight)) {
					order_cache.setText("支付金额：￥" + support_cache);
				} else {
					order_cache.setText("支付金额：￥" + support_cache + " + ￥" + freight + "(运费)");
				}

				order_cn.setTypeface(SSApplication.tvtype);
				order_address.setTypeface(SSApplication.tvtype);
				order_cache.setTypeface(SSApplication.tvtype);
			}
		});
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
		mTopBarManager.setChannelText("支付界面");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat_layout:
			SSContant.isZhCZ = false;
			// The sum is computed as Float and turned into text by string concatenation, so
			// "20.00" and "5.00" become "25.0", and freight "0.00" just adds zero; return_content
			// and order_id go to WxPayUtil alongside it.
			String amountboth = Float.valueOf(support_cache) + Float.valueOf(freight) + "";
			Log.i("PayAmount", amountboth);
			// 微信支付
			WxPayUtil.getInstance(mActivity, return_content, amountboth, order_id).initOrder();
			break;
		case R.id.zhifub_layout:
			// Same summed amount as the other route; the subject passed to AliPayUtil is a fixed
			// label followed by order_id.
			String amountboth1 = Float.valueOf(support_cache) + Float.valueOf(freight) + "";
			SSContant.isZhCZ = false;
			Log.i("PayAmount", amountboth1);
			// 支付宝支付
			AliPayUtil.getInstance(mActivity).pay("示例商城：" + order_id, return_content, amountboth1, order_id);
			break;
		case R.id.wangyin_layout:
			// 余额支付
			SSContant.isZhCZ = false;
			// Balance payment does not charge right away; it first fetches the account again, so
			// that both the password flag and the balance are current.
			getMyAccount();
			break;
		default:
			break;
		}
	}

	private void owerPay() {
		// execute sends the request and the UiTask receives its string; any failure while reading
		// the reply, such as a missing code key, lands in the catch and shows the connection
		// failure toast.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				String result = PersonService.getInstance().owerPay(UserInfoContext.getUser_ID(mActivity), order_id,
						password);
				return result;
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// Only code "200" counts as success: WXPayEntryActivity then starts with
						// status "0" and this activity finishes. Any other code starts it with
						// status "1", keeps this activity open and shows the server's msg.
						if ("200".equals(result_map.get("code").toString())) {
							Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(mActivity, WXPayEntryActivity.class);
							intent.putExtra("pay_status", "ZFB");
							intent.putExtra("status", "0");
							mActivity.startActivity(intent);
							mActivity.finish();
						} else {
							Intent intent = new Intent(mActivity, WXPayEntryActivity.class);
							intent.putExtra("pay_status", "ZFB");
							intent.putExtra("status", "1");
							mActivity.startActivity(intent);
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * Runs once at creation to show the balance and flag a shortfall early; unlike getMyAccount,
	 * it never looks at the password flag and never opens the dialog.
	 */
	private void select_ye() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				String result = PersonService.getInstance().getMyAccount(UserInfoContext.getUser_ID(mActivity));
				return result;
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							Map data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
							yinlian_tv.setText("账户余额 （剩余￥" + data_map.get("account") + "）");

							// The amount owed is support_cache plus freight, unless freight is
							// exactly "0.00"; with support 20.00, freight 5.00 and account 22, the
							// total of 25 exceeds 22, so the tip appears. When isNull rejects
							// support_cache, neither branch runs and no tip is set.
							if (!SSContant.getInstance().isNull(support_cache)
									&& !"0.00".equals(freight)) {
								if (!SSContant.getInstance().isNull(data_map.get("account").toString())) {
									if ((Double.valueOf(support_cache) + Double.valueOf(freight)) > Double
											.valueOf(data_map.get("account").toString())) {
										yinlian_tv_tips.setVisibility(View.VISIBLE);
										yinlian_tv_tips.setText("余额不足");
									}
								}
							} else if (!SSContant.getInstance().isNull(support_cache)
									&& "0.00".equals(freight)) {
								if (!SSContant.getInstance().isNull(data_map.get("account").toString())) {
									if ((Double.valueOf(support_cache)) > Double
											.valueOf(data_map.get("account").toString())) {
										yinlian_tv_tips.setVisibility(View.VISIBLE);
										yinlian_tv_tips.setText("余额不足");
									}
								}
							}
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	private void getMyAccount() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				String result = PersonService.getInstance().getMyAccount(UserInfoContext.getUser_ID(mActivity));
				return result;
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							Map data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
							// An isset_pay_pwd of "0" sends the user to SetPayPasswordActivity
							// with that flag as status, and no balance check runs; any other value
							// goes on to the check.
							if ("0".equals(data_map.get("isset_pay_pwd").toString())) {
								Intent intent = new Intent(mActivity, SetPayPasswordActivity.class);
								intent.putExtra("status", data_map.get("isset_pay_pwd").toString());
								startActivity(intent);
							} else {
								// Same owed-amount rule as select_ye, but here a shortfall also
								// shows a toast and stops, a sufficient balance opens the password
								// dialog, and a blank account value shows a data error toast.
								if (!SSContant.getInstance().isNull(support_cache)
										&& !"0.00".equals(freight)) {
									if (!SSContant.getInstance().isNull(data_map.get("account").toString())) {
										// 判断余额是否足够支付
										if ((Double.valueOf(support_cache) + Double.valueOf(freight)) > Double
												.valueOf(data_map.get("account").toString())) {
											yinlian_tv_tips.setVisibility(View.VISIBLE);
											yinlian_tv_tips.setText("余额不足");
											Toast.makeText(mActivity, "余额不足，请选用其它支付方式", Toast.LENGTH_SHORT)
													.show();
										} else {
											showDialog();
										}
									} else {
										Toast.makeText(mActivity, "数据异常", Toast.LENGTH_SHORT).show();
									}
								} else if (!SSContant.getInstance().isNull(support_cache)
										&& "0.00".equals(freight)) {
									if (!SSContant.getInstance().isNull(data_map.get("account").toString())) {
										// 判断余额是否足够支付
										if ((Double.valueOf(support_cache)) > Double
												.valueOf(data_map.get("account").toString())) {
											yinlian_tv_tips.setVisibility(View.VISIBLE);
											yinlian_tv_tips.setText("余额不足");
											Toast.makeText(mActivity, "余额不足，请选用其它支付方式", Toast.LENGTH_SHORT)
													.show();
										} else {
											showDialog();
										}
									} else {
										Toast.makeText(mActivity, "数据异常", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * 支付密码
	 */
	private void showDialog() {
		// Builds a fresh dialog on every call and replaces the field, so each balance attempt gets
		// new listeners bound to the current dialog.
		dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		View layout = LayoutInflater.from(mActivity).inflate(R.layout.activity_com_dialog_password, null);
		TextView edit_msg = (TextView) layout.findViewById(R.id.edit_msg);
		GridPasswordView gpv_passwordType = (GridPasswordView) layout.findViewById(R.id.gpv_passwordType);
		gpv_passwordType.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onMaxLength(String psw) {

			}

			@Override
			public void onChanged(String psw) {
				// Each change overwrites the field with the full current text, so password always
				// matches what the grid shows.
				password = psw;
			}
		});
		TextView commit = (TextView) layout.findViewById(R.id.commit);
		TextView dismiss = (TextView) layout.findViewById(R.id.dismiss);
		edit_msg.setText("请输入支付密码，确认支付");
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires at least six characters. On a valid entry the dialog is dismissed
				// before owerPay sends the request; a shorter entry keeps the dialog open and
				// shows a hint.
				if (!"".equals(password) && password.length() >= 6) {
					dialog.dismiss();
					owerPay();
				} else {
					Toast.makeText(mActivity, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v1) {
				// Cancelling only closes the dialog; no payment request is sent.
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

}
