/*
 * Logs the order details, toasts a failure and opens the shared payment-result screen, marked as a
 * failed WeChat payment. getInstance makes a new object on every call. It holds the activity and
 * the order values, which initOrder logs and which showResult uses as the launch context.
 */
package com.ss.app.wx_pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ss.app.wxapi.WXPayEntryActivity;

/**
 * 微信支付
 * 
 * 本工程没有微信 SDK，不能真正下单和调起微信：支付结果一律为"未支付"，
 * 提示"支付失败"并打开支付结果页 WXPayEntryActivity（pay_status "WX"，status "1"）。
 * 订单还是充值由调用前设置的 SSContant.isZhCZ 区分，结果页自己读取。
 */
public class WxPayUtil {

	private Activity mActivity;
	/** 商品描述 */
	private String body;
	/** 金额（元） */
	private String totalFee;
	/** 订单号 */
	private String orderId;

	private WxPayUtil(Activity activity, String body, String totalFee, String orderId) {
		this.mActivity = activity;
		this.body = body;
		this.totalFee = totalFee;
		this.orderId = orderId;
	}

	/**
	 * 每次用当前页面和订单新建
	 */
	public static WxPayUtil getInstance(Activity activity, String body, String totalFee, String orderId) {
		return new WxPayUtil(activity, body, totalFee, orderId);
	}

	/**
	 * 下单并支付
	 */
	public void initOrder() {
		Log.i("WxPayUtil", "body=" + body + ", total_fee=" + totalFee + ", order_id=" + orderId);
		Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
		showResult();
	}

	/**
	 * 打开支付结果页（status "1"：失败）
	 */
	private void showResult() {
		// The result screen reads only the status extra. pay_status just names the channel: "WX"
		// here, "ZFB" from AliPayUtil.
		Intent intent = new Intent(mActivity, WXPayEntryActivity.class);
		intent.putExtra("pay_status", "WX");
		intent.putExtra("status", "1");
		mActivity.startActivity(intent);
	}
}
