/*
 * Shows an order confirmation screen for supporting a project. It reads the project id and a
 * serialized reward map from the launching intent and fills the goods summary. It then fetches the
 * user's receiving addresses and shows the default one. The chosen address id, receiving_id, is
 * shared state: autoLoadAddress sets it from the default entry, onEventMainThread overwrites it
 * when a FirstEvent is posted, and commit_order refuses to submit while it is unset. Submitting
 * posts the order, stores the returned order id in SSContant statics and opens PayActivity;
 * EventBus registration spans onCreate to onDestroy.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.allchip.payutil.PayActivity;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.eventBus.FirstEvent;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: 订单确定地址
 */

public class SureOrderActivity extends Activity implements View.OnClickListener{
	/**
	 * Holds this so the anonymous network and UI callbacks have a context to pass to toasts,
	 * intents and services.
	 */
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private TextView order_person,order_phone,order_address,addrss_con,
	order_con,fukuan_money,commit_order;

	private LinearLayout address_info,linear_sureorder_info;
	private EditText order_beizhu_edit;
	private ImageView goods_icon;
	private ImageLoaderManager imageLoder;
	/**
	 * cfid comes from the intent and is both sent with the order and forwarded to payment;
	 * receiving_id stays null until an address is loaded or picked.
	 */
	private String cfid,return_content,receiving_id;
	/**
	 * Parsed once in onCreate, then read again by initUI and by supportProject, so it must outlive
	 * both.
	 */
	private Map res_data_map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//导入Activity的布局
		setContentView(R.layout.allchip_activity_home_sureorder);
		mActivity=this;
		SSApplication.getInstance().addActivity(mActivity);
		// Registered before any address screen can be opened, so a FirstEvent posted from there
		// reaches onEventMainThread; paired with unregister in onDestroy.
		EventBus.getDefault().register(mActivity);
		// Must exist before initUI runs, because initUI hands the goods icon to it.
		imageLoder=new ImageLoaderManager(mActivity);
		Intent intent=getIntent();
		cfid=intent.getStringExtra("cfid");
		String map_data=intent.getStringExtra("map_data");
		// map_data is parsed into a map. initUI calls toString on return_content, return_img_url
		// and support_cache, so each key must be present. supportProject later reads retur_id and
		// freight from the same map.
		res_data_map=SSContant.getInstance().getMap(map_data);
		//获取组选择器控件，如UI中的其它组件控件
		initUI();
		//获取标题栏控件
		initTopbar();
		//获取收货地址信息
		autoLoadAddress();
		
	}
	/**
	 * 初始化顶部
	 */
	private void initTopbar(){
		View view= findViewById(R.id.topbar);
		mTopBarManager=new TopBarManager(view,this);
  		//设置左边图片的背景
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		//设置左边图片点击事件
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("确认信息");
		
	}
	/**
	 * 初始化界面显示
	 */
	private void initUI() {
		order_person=(TextView) findViewById(R.id.order_person);
		order_phone=(TextView) findViewById(R.id.order_phone);
		order_address=(TextView) findViewById(R.id.order_address);
		order_beizhu_edit=(EditText) findViewById(R.id.order_beizhu_edit);
		addrss_con=(TextView) findViewById(R.id.addrss_con);
		order_con=(TextView) findViewById(R.id.order_con);
		goods_icon=(ImageView) findViewById(R.id.goods_icon);
		fukuan_money=(TextView) findViewById(R.id.fukuan_money);
		
		commit_order=(TextView) findViewById(R.id.commit_order);
		// This activity is the click listener for both commit_order and address_info; onClick
		// tells them apart by view id.
		commit_order.setOnClickListener(this);
		//获取收货地址信息
		linear_sureorder_info=(LinearLayout) findViewById(R.id.linear_sureorder_info);
		//获取收货地址整体条框
		address_info=(LinearLayout) findViewById(R.id.address_info);
		address_info.setOnClickListener(this);
		// Kept in a field because supportProject forwards the same text to PayActivity.
		return_content=res_data_map.get("return_content").toString();
		String return_img_url=res_data_map.get("return_img_url").toString();
		String support_cache=res_data_map.get("support_cache").toString();
		fukuan_money.setText(support_cache);
		order_con.setText(return_content);
		// An empty URL sets the slo_165 drawable directly; otherwise the loader gets the URL plus
		// two drawables, grzx_lpkb and slo_165.
		if (!"".equals(return_img_url)) {
			imageLoder.setViewImage(
					goods_icon,
					return_img_url,
					R.drawable.grzx_lpkb,
					R.drawable.slo_165);
		}else {
			goods_icon.setImageResource(R.drawable.slo_165);
		}
		// initUI is reached from onCreate on the UI thread, so the runnable runs at once; it
		// applies the application-wide typeface to every label on the screen.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				order_person.setTypeface(SSApplication.tvtype);
				order_phone.setTypeface(SSApplication.tvtype);
				order_address.setTypeface(SSApplication.tvtype);
				addrss_con.setTypeface(SSApplication.tvtype);
				order_con.setTypeface(SSApplication.tvtype);
				order_beizhu_edit.setTypeface(SSApplication.tvtype);
				fukuan_money.setTypeface(SSApplication.tvtype);
				commit_order.setTypeface(SSApplication.tvtype);
				
				((TextView)findViewById(R.id.money_tips)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.goods_jine)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.getgoodsname)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.order_info)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.order_beizhu_tv)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.payinfo)).setTypeface(SSApplication.tvtype);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_info:
			/**
			 * 地址跳转业务逻辑切换
			 */
			Intent add_intent=new Intent(mActivity,OrderAddressActivity.class);
			startActivity(add_intent);
			break;
		case R.id.commit_order:
			
			/**
			 * 提交订单业务逻辑
			 */
			if (SSContant.getInstance().isNull(receiving_id)) {
				Toast.makeText(mActivity, "请选择收货地址", Toast.LENGTH_SHORT).show();
			}else {
				supportProject();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 加载地址信息
	 */
	private void autoLoadAddress(){
		// getReceivingAddress runs in the NetTask, and the UiTask receives its string result to
		// update the views.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getReceivingAddress(
						UserInfoContext.getUser_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					// A null or empty response changes nothing; a non-200 code shows the server's
					// msg; any exception while parsing shows a generic failure toast.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map=SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							List<Map> data_list=SSContant.getInstance().getList(
									result_map.get("data").toString());
							// An empty list shows the no-address prompt addrss_con and hides the
							// address block; any entries show the block instead.
							if (data_list.size()==0) {
								addrss_con.setVisibility(View.VISIBLE);
								linear_sureorder_info.setVisibility(View.GONE);
							}else {
								addrss_con.setVisibility(View.GONE);
								linear_sureorder_info.setVisibility(View.VISIBLE);
							}
							// Only entries whose is_default is "1" fill the fields, so with
							// several defaults the last one wins, and with none receiving_id stays
							// null and submission is refused.
							for (int i = 0; i < data_list.size(); i++) {
								 if ("1".equals(data_list.get(i).get("is_default").toString())) {
									 // Province and city are joined by a space, but city and
									 // address are joined directly, so "P", "C" and "Road 1"
									 // become "P CRoad 1".
									 String msg=data_list.get(i).get("province")+" "+data_list.get(i).get("city")+data_list.get(i).get("address");
									 order_address.setText("详细地址："+msg);
									 order_person.setText("收件人："+data_list.get(i).get("receiving_name"));
									 order_phone.setText("电话号："+data_list.get(i).get("receiving_mobile"));
									 receiving_id=data_list.get(i).get("receiving_id").toString();
								}
							}
						}else {
							Toast.makeText(mActivity, result_map.get("msg").toString(),Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		}, 
		true); 
	}
	
	/**
	 * Builds the order body from the intent, the remark box and the chosen address, posts it, and
	 * on code 200 opens PayActivity with the new order.
	 */
	private void supportProject() {
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("cfid", cfid);
		postValue.put("remark", order_beizhu_edit.getText().toString());
		postValue.put("support_userid",
				UserInfoContext.getUser_ID(mActivity));
		// The map is read under the key retur_id but sent to the server as return_id.
		postValue.put("return_id", res_data_map.get("retur_id"));
		postValue.put("receiving_id", receiving_id);
		// The order is created with is_pay "0" before PayActivity is opened.
		postValue.put("is_pay", "0");
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().supportProject(postValue);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map=SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							Map data_map=SSContant.getInstance().getMap(
									result_map.get("data").toString());
							Intent  pay_intent=new Intent(mActivity,PayActivity.class);
							pay_intent.putExtra("cfid", cfid);
							// Writes the order id and cfid to static fields on SSContant, so they
							// can be read later without this intent.
							SSContant.ORDER_ID=data_map.get("order_id").toString();
							SSContant.ORDER_CFID=cfid;
							pay_intent.putExtra("order_id", data_map.get("order_id").toString());
							// Freight comes from the original reward map, while support_cache and
							// address come from the server's response data.
							pay_intent.putExtra("freight", res_data_map.get("freight").toString());
							pay_intent.putExtra("support_cache", data_map.get("support_cache").toString());
							pay_intent.putExtra("address", data_map.get("address").toString());
							pay_intent.putExtra("return_content", return_content);
							pay_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(pay_intent);
						}else {
							Toast.makeText(mActivity, result_map.get("msg").toString(),Toast.LENGTH_SHORT).show();
						}
					}  
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		}, 
		true); 
	}

  	/**
  	 * EventBus取值事件
  	 * @param event
  	 */
  	public void onEventMainThread(FirstEvent event) {
  		if (event!=null) {
  			linear_sureorder_info.setVisibility(View.VISIBLE);
  			addrss_con.setVisibility(View.GONE);
  		}else {
  			addrss_con.setVisibility(View.VISIBLE);
  			linear_sureorder_info.setVisibility(View.GONE);
  		}
  		// Uses the same text format as autoLoadAddress, and the event's receiving_id replaces the
  		// loaded default.
  		String msg=event.getMsg("province")+" "+event.getMsg("city")+event.getMsg("address");
		 order_address.setText("详细地址："+msg);
		 order_person.setText("收件人："+event.getMsg("receiving_name"));
		 order_phone.setText("电话号："+event.getMsg("receiving_mobile"));
		 receiving_id=event.getMsg("receiving_id");
  	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("Mengxh", "不知不觉销毁了。。。");
		EventBus.getDefault().unregister(this);
	}
	
	
}
