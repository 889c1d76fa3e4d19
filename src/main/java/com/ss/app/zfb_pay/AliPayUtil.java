/*
 * Logs the payment request, toasts a failure and opens the shared payment-result screen, marked as
 * a failed Alipay payment. Each getInstance call wraps only the given activity. pay takes the
 * order values on each call and does not store them.
 */
package com.ss.app.zfb_pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ss.app.wxapi.WXPayEntryActivity;

/**
 * 支付宝支付
 * 
 * 本工程没有支付宝 SDK，不能真正调起支付宝：支付结果一律为"未支付"，
 * 提示"支付失败"并打开支付结果页 WXPayEntryActivity（pay_status "ZFB"，status "1"）。
 * 订单还是充值由调用前设置的 SSContant.isZhCZ 区分，结果页自己读取。
 */
public class AliPayUtil {

	private Activity mActivity;

	private AliPayUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 每次用当前页面新建，不保留旧页面
	 */
	public static AliPayUtil getInstance(Activity activity) {
		return new AliPayUtil(activity);
	}

	/**
	 * 支付
	 * 
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额（元）
	 * @param orderId 订单号
	 */
	public void pay(String subject, String body, String price, String orderId) {
		Log.i("AliPayUtil", "subject=" + subject + ", body=" + body + ", price=" + price + ", order_id=" + orderId);
		Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
		showResult();
	}

	/**
	 * 打开支付结果页（status "1"：失败）
	 */
	private void showResult() {
		Intent intent = new Intent(mActivity, WXPayEntryActivity.class);
		// The result screen reads only status; "ZFB" just tags the channel in pay_status.
		intent.putExtra("pay_status", "ZFB");
		intent.putExtra("status", "1");
		mActivity.startActivity(intent);
	}
}
