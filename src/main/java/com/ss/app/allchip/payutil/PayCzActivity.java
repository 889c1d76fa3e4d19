/*
 * Shows an order's number, address and amount, and starts an Alipay or WeChat payment for it.
 * onCreate copies six string extras into fields before initUI runs, because initUI's runnable
 * reads them to fill the labels; initTopbar then wires the back button. onClick handles the three
 * payment rows. The two live rows add the amount and freight into one price string and pass it,
 * with the order id, to a payment helper. The third row only shows a toast.
 */
package com.ss.app.allchip.payutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.SSContant;
import com.ss.app.wx_pay.WxPayUtil;
import com.ss.app.zfb_pay.AliPayUtil;

public class PayCzActivity extends Activity implements View.OnClickListener {

	Activity mActivity;
	private TopBarManager mTopBarManager;
	private RelativeLayout zhifub_layout, wangyin_layout, wechat_layout;
	private TextView order_cn, order_address, order_cache;
	private String return_content, cfid, order_id, support_cache, freight,
			address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_home_paycz);
		mActivity = this;
		SSApplication.getInstance().addActivity(mActivity);
		Intent intent = getIntent();
		cfid = intent.getStringExtra("cfid");
		order_id = intent.getStringExtra("order_id");
		support_cache = intent.getStringExtra("support_cache");
		freight = intent.getStringExtra("freight");
		address = intent.getStringExtra("address");
		return_content = intent.getStringExtra("return_content");
		initUI();
		initTopbar();
	}

	private void initUI() {
		order_cn = (TextView) findViewById(R.id.order_cn);
		order_address = (TextView) findViewById(R.id.order_address);
		order_cache = (TextView) findViewById(R.id.order_cache);
		zhifub_layout = (RelativeLayout) findViewById(R.id.zhifub_layout);
		zhifub_layout.setOnClickListener(this);
		wangyin_layout = (RelativeLayout) findViewById(R.id.wangyin_layout);
		wangyin_layout.setOnClickListener(this);
		wechat_layout = (RelativeLayout) findViewById(R.id.wechat_layout);
		wechat_layout.setOnClickListener(this);
		
		// onCreate calls this on the main thread, so the runnable runs at once and the labels are
		// filled before onCreate returns.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				order_cn.setText("订单号：" + order_id);
				order_address.setText("收货地址：" + address);
				// Only the exact string "0.00" drops the freight suffix. A freight of "0" or "0.0"
				// still prints it, and a null freight also takes the else branch.
				if ("0.00".equals(freight)) {
					order_cache.setText("支付金额：￥" + support_cache);
				} else {
					order_cache.setText("支付金额：￥" + support_cache + " + ￥"
							+ freight + "(运费)");
				}
				order_cn.setTypeface(SSApplication.tvtype);
				order_address.setTypeface(SSApplication.tvtype);
				order_cache.setTypeface(SSApplication.tvtype);
			}
		});
	}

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
		mTopBarManager.setChannelText("支付界面");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifub_layout:
			// This is float addition followed by string concatenation: support_cache "10.00" and
			// freight "5.00" give 15.0f and so the string "15.0". A null or non-numeric extra
			// makes Float.valueOf throw here.
			String orderPrice = Float.valueOf(support_cache)
					+ Float.valueOf(freight) + "";
			Log.i("PayDebug", orderPrice);
			// Both payment branches raise this static flag before handing off, and this class
			// never clears it.
			SSContant.isZhCZ = true;
			AliPayUtil.getInstance(mActivity).pay("示例公司：" + order_id,
					return_content, orderPrice, order_id);
			break;
		case R.id.wangyin_layout:
			Toast.makeText(mActivity, "该功能暂未开放，敬请期待。。。", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.wechat_layout:
			// The price is built the same way as in the Alipay branch; only the helper that
			// receives it differs.
			String orderPricew = Float.valueOf(support_cache)
					+ Float.valueOf(freight) + "";
			Log.i("PayDebug", orderPricew);
			SSContant.isZhCZ = true;
			WxPayUtil.getInstance(mActivity, return_content, orderPricew,
					order_id).initOrder();
			break;
		default:
			break;
		}
	}
}
