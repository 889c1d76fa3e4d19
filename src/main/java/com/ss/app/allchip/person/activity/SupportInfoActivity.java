/*
 * Shows the details of one support order. onCreate reads order_id, cfid and order_paystatu from
 * the launching intent, starts a request for the order's details, then finds the views and builds
 * the top bar. When the reply has code 200, the parsed data fills the text fields and image and is
 * kept in data_map, which the pay button later reads to pass freight, support_cache, address and
 * return_content on to PayActivity. order_paystatu alone decides whether the pay button shows.
 * Leaving through the back arrow or the back key calls the application's exit before finishing.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.payutil.PayActivity;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;

import java.util.HashMap;
import java.util.Map;

public class SupportInfoActivity extends Activity implements View.OnClickListener {

    private TopBarManager mTopBarManager;
    
    private Activity mActivity;
    
    private ImageView imageView;
	private TextView textview2;
	private TextView textview10;
	private TextView textview12;
	private TextView textview15;
	private TextView textview17;
	private TextView textview3;
	private TextView textview5;
	private TextView textview7;
	private TextView textview8;
	private TextView order_id_tv;
	private Button projectinfo_button;
	
	/**
	 * Identifiers from the launching intent; order_id is sent in the detail request and to
	 * PayActivity, and cfid goes to the project detail screen and to PayActivity.
	 */
	private String order_id;
	private String cfid;
	/**
	 * Parsed order data; it stays null until a reply with code 200 arrives and is parsed, which
	 * the pay button checks.
	 */
	private Map data_map;
	/**
	 * Payment status string from the intent; it may be null, which counts as not "0".
	 */
	private String order_paystatu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.allchip_activity_person_support_info);
    	
    	mActivity = this;
    	
    	// Registers this activity with the application object, paired with the exit call made when
    	// the user leaves this screen.
    	SSApplication.getInstance().addActivity(mActivity);
    	
    	Intent intent = getIntent();
    	order_id = intent.getStringExtra("order_id");
    	cfid = intent.getStringExtra("cfid");
    	order_paystatu = intent.getStringExtra("order_paystatu");
    	getOrderDetail(order_id);
    	initView();
    	initTopbar();
    }
    
    /**
     * 获取订单详情信息
     * @param order_id2
     */
    private void getOrderDetail(String order_id2) {
    	final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("order_id", order_id2);
		
		// The first task calls PersonService to fetch the reply string; the second receives that
		// string along with an exception argument and updates the views.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>(){

			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getOrderDetail(postValue);
			}
		}, new HttpUtil.UiTask<String>(){

			@Override
			public void execute(String result, Exception e) {
				try {
					// A reply that isNull rejects is dropped with no message shown.
					if(!SSContant.getInstance().isNull(result)){
						Map result_map = SSContant.getInstance().getMap(result);
						// Any other code shows the server's msg text as a toast instead.
						if("200".equals(result_map.get("code").toString())){
							data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
							// Each field is read with toString, so a missing key throws before any
							// view is set; the catch below then shows the generic 请求服务器失败 toast.
							String order_id = data_map.get("order_id").toString();
							String support_cache = data_map.get("support_cache").toString();
							String address = data_map.get("address").toString();
							String receiving_name = data_map.get("receiving_name").toString();
							String receiving_mobile = data_map.get("receiving_mobile").toString();
							String return_img_url = data_map.get("return_img_url").toString();
							String return_days = data_map.get("return_days").toString();
							String pay_time  = data_map.get("pay_time").toString();
							String remark = data_map.get("remark").toString();
							String return_content = data_map.get("return_content").toString();
							
							
							textview7.setText(support_cache);
							textview2.setText(receiving_name);
							textview3.setText(receiving_mobile);
							textview5.setText(address);
							// For return_days "15" this shows 项目成功结束后15天内.
							textview12.setText("项目成功结束后" + return_days + "天内");
							textview15.setText(pay_time);
							textview17.setText(remark);
							textview10.setText(return_content);
							order_id_tv.setText(order_id);
							
							ImageLoaderManager manager = new ImageLoaderManager(mActivity);
							// An empty return_img_url shows the slo_282 drawable directly;
							// otherwise the image loader is given the URL together with the
							// zclb_kb and slo_282 drawables.
							if(!"".equals(return_img_url)){
								manager.setViewImage(imageView, return_img_url, R.drawable.zclb_kb, R.drawable.slo_282);
							}else{
								imageView.setImageResource(R.drawable.slo_282);
							}
						}else{
							Toast.makeText(mActivity, 							
									result_map.get("msg").toString() , Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}, true);
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.imageView);
		textview7 = (TextView) findViewById(R.id.textview7);
		
		textview2 = (TextView) findViewById(R.id.textview2);
		textview3 = (TextView) findViewById(R.id.textview3);
		textview5 = (TextView) findViewById(R.id.textview5);
		textview8 = (TextView) findViewById(R.id.textview8);
		textview12 = (TextView) findViewById(R.id.textview12);
		textview15 = (TextView) findViewById(R.id.textview15);
		textview17 = (TextView) findViewById(R.id.textview17);
		textview10 = (TextView) findViewById(R.id.textview10);
		order_id_tv = (TextView) findViewById(R.id.order_id_tv);
		projectinfo_button = (Button) findViewById(R.id.projectinfo_button);
		
		projectinfo_button.setOnClickListener(this);
		
		// This is called on the main thread, so runOnUiThread runs the block at once; it applies
		// the shared SSApplication.tvtype typeface to labels and value fields, finding the
		// label-only views by id inside the block.
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				TextView textview1 = (TextView) findViewById(R.id.textview1);
				textview1.setTypeface(SSApplication.tvtype);
				
				projectinfo_button.setTypeface(SSApplication.tvtype);
				textview8.setTypeface(SSApplication.tvtype);
				textview2.setTypeface(SSApplication.tvtype);
				textview3.setTypeface(SSApplication.tvtype);
				
				TextView textview4 = (TextView) findViewById(R.id.textview4);
				textview4.setTypeface(SSApplication.tvtype);
				textview5.setTypeface(SSApplication.tvtype);
				TextView textview6 = (TextView) findViewById(R.id.textview6);
				textview6.setTypeface(SSApplication.tvtype);
				textview7.setTypeface(SSApplication.tvtype);
				TextView textview9 = (TextView) findViewById(R.id.textview9);
				textview9.setTypeface(SSApplication.tvtype);
				textview10.setTypeface(SSApplication.tvtype);
				order_id_tv.setTypeface(SSApplication.tvtype);
				
				TextView textview11 = (TextView) findViewById(R.id.textview11);
				textview11.setTypeface(SSApplication.tvtype);
				textview12.setTypeface(SSApplication.tvtype);
				
				TextView textview13 = (TextView) findViewById(R.id.textview13);
				textview13.setTypeface(SSApplication.tvtype);
				TextView textview14 = (TextView) findViewById(R.id.textview14);
				textview14.setTypeface(SSApplication.tvtype);
				textview15.setTypeface(SSApplication.tvtype);
				
				TextView textview16 = (TextView) findViewById(R.id.textview16);
				textview16.setTypeface(SSApplication.tvtype);
				textview17.setTypeface(SSApplication.tvtype);
			}
		});
		
		//支付状态为"0"时隐藏支付按钮
		if("0".equals(order_paystatu)){
			// Only the exact string "0" hides the pay button and textview8; a null or any other
			// status shows both.
			projectinfo_button.setVisibility(View.GONE);
			textview8.setVisibility(View.GONE);
		}else{
			projectinfo_button.setVisibility(View.VISIBLE);
			textview8.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化topbar
	 */
    private void initTopbar(){
    	View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		// The right text 查看项目 opens AllchipKindListDetailActivity for this cfid without closing
		// this screen.
		mTopBarManager.setRightTvText("查看项目");
		mTopBarManager.setRightTvOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, AllchipKindListDetailActivity.class);
	    		intent.putExtra("cfid", cfid);
	    		mActivity.startActivity(intent);
				}
			});
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The back arrow and the back key both call the application's exit and then
				// finish.
				SSApplication.getInstance().exit();
				finish();
				}
			});
		mTopBarManager.setChannelText("支持详情");
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.projectinfo_button:
			// The pay extras come from the loaded order, so a tap before it has loaded does nothing.
			if (data_map == null) {
				break;
			}
			Intent pay_intent = new Intent(mActivity, PayActivity.class);
			pay_intent.putExtra("cfid", cfid);
			
			// Besides being passed as extras, the order id and cfid are written to static fields
			// of SSContant, which is state shared across the process.
			SSContant.ORDER_ID = order_id;
			SSContant.ORDER_CFID = cfid;
			
			pay_intent.putExtra("order_id", order_id);
			// Each extra is read from data_map with toString, so a reply lacking freight or any
			// other of these keys throws here on the click.
			pay_intent.putExtra("freight", 	data_map.get("freight").toString());
			pay_intent.putExtra("support_cache", data_map.get("support_cache").toString());
			pay_intent.putExtra("address", data_map.get("address").toString());
			pay_intent.putExtra("return_content", data_map.get("return_content").toString());
			startActivity(pay_intent);
			
			break;
		default:
			break;
		}
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode){ 
		case KeyEvent.KEYCODE_BACK: 
			SSApplication.getInstance().exit();
			finish();
			break; 
		}
		// The back key is still passed on to the default handling after finish; other keys go
		// straight to it.
		return super.onKeyDown(keyCode, event); 
	}

}
