/*
 * Lets the user add a new delivery address or, when started with isEdit true, edit one passed in
 * as the data_map string. Province and city are picked in separate screens started for a result.
 * onActivityResult tells those screens apart by result code and keeps the chosen indexes for the
 * city picker. The top bar's right image submits: add or edit checks the fields in order, posts
 * them through HttpUtil.postTask and, on a 200 reply, opens CollectAddressActivity and finishes.
 * In edit mode a further row sets the address as the user's default.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增地址
 */
public class AddAddressActivity extends Activity implements OnClickListener{
	/**
	 * Becomes true once a province is picked on this screen. In edit mode the city picker stays
	 * closed until then, because pro_position and city_pos are set only by the province picker.
	 */
	private boolean isSelect=false;
	Activity mActivity;
	/**
	 * Indexes returned by the province picker and handed to the city picker; both stay 0 until a
	 * province is picked.
	 */
	private  int pro_position,city_pos;
	private TopBarManager mTopBarManager; 
	private EditText et_recv_name,et_tel,tv_select_address;
	private TextView tv_select_province,tv_select_city;
	private RelativeLayout rl_my_address_save;
	/**
	 * The parsed existing address, set only in edit mode; edit and set-default both send its
	 * receiving_id.
	 */
	private Map pos_data_map;
	private boolean isEdit;
	private Intent intent;
	private RelativeLayout collect_rela_select_pro,collect_rela_select_city;
	
	/**
	 * The raw string form of the address, taken from the data_map intent extra.
	 */
	private String data_map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_addaddress);
		mActivity = this;
		intent = getIntent();
		// Defaults to false, so a plain start opens the empty add form.
		isEdit = intent.getBooleanExtra("isEdit", false);
		initUI();
		initTopBar();
	}

	private void initUI() {
		et_recv_name = (EditText)findViewById(R.id.et_recv_name);
		et_tel = (EditText)findViewById(R.id.et_tel);
		tv_select_province = (TextView)findViewById(R.id.tv_select_province);
		tv_select_city = (TextView)findViewById(R.id.tv_select_city);
		tv_select_address = (EditText)findViewById(R.id.tv_select_address);
		tv_select_address.setOnClickListener(this);
		
		collect_rela_select_pro= (RelativeLayout) findViewById(R.id.collect_rela_select_pro);
		collect_rela_select_pro.setOnClickListener(this);
		
		collect_rela_select_city = (RelativeLayout) findViewById(R.id.collect_rela_select_city);
		collect_rela_select_city.setOnClickListener(this);
		//设为默认地址按钮
		rl_my_address_save = (RelativeLayout) findViewById(R.id.rl_set_nomal_address);
		rl_my_address_save.setOnClickListener(this);
		// The set-default row is made visible only when editing, since it needs the receiving_id
		// of a saved address.
		if(isEdit){
			rl_my_address_save.setVisibility(View.VISIBLE);
			data_map = intent.getStringExtra("data_map");
			pos_data_map = SSContant.getInstance().getMap(data_map);
			fillAddress(pos_data_map);
		}
	}
	/**
	 * 编辑状态下填入已有地址
	 * @param data_map
	 */
	private void fillAddress(Map data_map){
		// The name, province and city values use toString, so those keys must be present. The
		// mobile and address values are joined with an empty string, which also turns a number
		// value into text.
		et_recv_name.setText(data_map.get("receiving_name").toString());
		et_tel.setText(data_map.get("receiving_mobile")+"");
		tv_select_province.setText(data_map.get("province").toString());
		tv_select_city.setText(data_map.get("city").toString());
		tv_select_address.setText(data_map.get("address")+"");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择省
		case R.id.collect_rela_select_pro:
			Intent intent = new Intent(mActivity,SelectProCollectAddress.class);
			// Request code 1; onActivityResult handles the reply by its result code.
			startActivityForResult(intent, 1);
			break;
		//切换市
		case R.id.collect_rela_select_city:
			// The city picker needs a province first, whether it came from the filled address or
			// from the picker.
			if(SSContant.getInstance().isNull(tv_select_province.getText().toString())){
				Toast.makeText(mActivity, "请选择省", Toast.LENGTH_SHORT).show();
			}
			else{
				if(isEdit){
					// In edit mode the province text is filled but pro_position is still 0, so a
					// province must be picked again before choosing a city. The break leaves the
					// switch without opening the picker.
					if(!isSelect){
						Toast.makeText(mActivity, "请编辑省份", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				Intent cintent = new Intent(mActivity,SelectDisCollectAddress.class);
				// g_pos carries city_pos, and pro_position carries the province index, both from
				// the last province pick.
				cintent.putExtra("g_pos", city_pos);
				cintent.putExtra("pro_position", pro_position);
				startActivityForResult(cintent, 2);
			}
			break;
		case R.id.rl_set_nomal_address:
			setReceivingAddress();//设置默认收货地址
			break;
		default:
			break;
		}
	}

	private void initTopBar(){
		View view = findViewById(R.id.topbar_addaddress);
		mTopBarManager = new TopBarManager(view,this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right image is the submit action, and isEdit decides whether it adds or edits.
		mTopBarManager.setRightImgBg(R.drawable.sz_06);
		mTopBarManager.setRightImgOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isEdit){
					editReceivingAddress();//修改收货地址
				}else{
					addReceivingAddress();//添加收货地址
				}
			}
		});
		mTopBarManager.setChannelText("收货地址");
	}
	/**
	 * 新增地址
	 */
	private void addReceivingAddress(){
		String name = et_recv_name.getText().toString();
		// When hasCrossScriptRisk returns true for the receiver name, the form stops here with the
		// name toast.
		if(SSContant.getInstance().hasCrossScriptRisk(name)){//收货人校验
			Toast.makeText(mActivity, "收货人只能是汉字", Toast.LENGTH_SHORT).show();
		}else{
			String phone = et_tel.getText().toString();
			// Checks run in this order: name, phone, province, city, detail address. The first
			// failure shows its toast and nothing is sent.
			if(!SSContant.getInstance().isMobileNO(phone)){
				Toast.makeText(mActivity, "请填写正确的手机号格式", Toast.LENGTH_SHORT).show();
			}else{
				if(SSContant.getInstance().isNull(tv_select_province.getText().toString())){//省份判空
					Toast.makeText(mActivity, "请选择省", Toast.LENGTH_SHORT).show();
				}else
					if(SSContant.getInstance().isNull(tv_select_city.getText().toString())){ 
					Toast.makeText(mActivity, "请选择市", Toast.LENGTH_SHORT).show();
				}else{
					if(SSContant.getInstance().isNull(tv_select_address.getText().toString())){ 
						Toast.makeText(mActivity, "请填写详细地址", Toast.LENGTH_SHORT).show();
					}else{
						// Declared final so the anonymous NetTask can capture it.
						final Map<String, Object> params = new HashMap<String, Object>(); 
							// A new address is tied to the user id, whereas editing sends
							// receiving_id instead.
							params.put("userid", UserInfoContext.getUser_ID(mActivity));
							params.put("receiving_name", et_recv_name.getText().toString());
							params.put("receiving_mobile", phone);
							params.put("province", tv_select_province.getText().toString());
							params.put("city", tv_select_city.getText().toString());
							params.put("address", tv_select_address.getText().toString());
							HttpUtil.postTask( 
									mActivity, 
									new NetTask<String>() { 
										@Override
										public String execute() throws Exception { 
											return PersonService.getInstance().addReceivingAddress(params);
											} 
									}, 
									new UiTask<String>() { 
										@Override
										public void execute(String result,
												Exception e) { 
											try {
												if(!SSContant.getInstance().isNull(result)){
													Map result_map = SSContant.getInstance().getMap(result);
													// Success means the "code" field is exactly "200".
													// Both branches need "msg" in the reply. A parse
													// error or an empty reply shows "请求服务器失败".
													if("200".equals(result_map.get("code").toString())){
														Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
														Intent intent = new Intent(mActivity, CollectAddressActivity.class);
														// On success the list screen is started anew and
														// this one finishes; no result is returned to the
														// caller.
														startActivity(intent);
														finish();
													}else{
														Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
													}
												}else{
													Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
												}
											} catch (Exception e2) {
												e2.printStackTrace();
												Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
											}
										} 
									}, true);
					}
				}
			}
		}
	}
	/**
	 * 修改地址
	 */
	private void editReceivingAddress(){
		
		String name = et_recv_name.getText().toString();
		// Editing checks the name, the phone, then the city and address, which a newly picked
		// province clears. The first failure shows a toast and nothing is sent.
		if(SSContant.getInstance().hasCrossScriptRisk(name)){//收货人校验
			Toast.makeText(mActivity, "收货人只能是汉字", Toast.LENGTH_SHORT).show();
		}else{
			String phone = et_tel.getText().toString();
			if(!SSContant.getInstance().isMobileNO(phone)){
				Toast.makeText(mActivity, "请填写正确的手机号格式", Toast.LENGTH_SHORT).show();
			}else if(SSContant.getInstance().isNull(tv_select_city.getText().toString())){
				Toast.makeText(mActivity, "请选择市", Toast.LENGTH_SHORT).show();
			}else if(SSContant.getInstance().isNull(tv_select_address.getText().toString())){
				Toast.makeText(mActivity, "请填写详细地址", Toast.LENGTH_SHORT).show();
			}else{
				final Map<String, Object> params = new HashMap<String, Object>(); 
					// receiving_id comes from the parsed extra, so this path needs isEdit to have
					// been set at start.
					params.put("receiving_id", pos_data_map.get("receiving_id"));
					params.put("receiving_name", et_recv_name.getText().toString());
					params.put("receiving_mobile", phone);
					params.put("province", tv_select_province.getText().toString());
					params.put("city", tv_select_city.getText().toString());
					params.put("address", tv_select_address.getText().toString());
					HttpUtil.postTask( 
							mActivity, 
							new NetTask<String>() { 
								@Override
								public String execute() throws Exception { 
									return PersonService.getInstance().editReceivingAddress(params);
									} 
							}, 
							new UiTask<String>() { 
								@Override
								public void execute(String result,
										Exception e) { 
									try {
										if(!SSContant.getInstance().isNull(result)){
											Map result_map = SSContant.getInstance().getMap(result);
											// The reply is handled the same way as when adding.
											if("200".equals(result_map.get("code").toString())){
												Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
												Intent intent = new Intent(mActivity, CollectAddressActivity.class);
												startActivity(intent);
												finish();
											}else{
												Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e2) {
										e2.printStackTrace();
										Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
									}
								} 
							}, true);
			}
		}
	}
	/**
	 * 设置默认收货地址
	 */
	private void setReceivingAddress(){
		HttpUtil.postTask( 
				mActivity, 
				new NetTask<String>() { 
					@Override
					public String execute() throws Exception { 
						// The user id and the saved address's receiving_id pick which address
						// becomes the default.
						return PersonService.getInstance().setReceivingAddress(UserInfoContext.getUser_ID(mActivity), pos_data_map.get("receiving_id").toString());
						} 
				}, 
				new UiTask<String>() { 
					@Override
					public void execute(String result,
							Exception e) { 
						try {
							if(!SSContant.getInstance().isNull(result)){
								Map result_map = SSContant.getInstance().getMap(result);
								// Only a 200 reply gives feedback. Other codes, an empty reply or
								// an exception leave the screen as it is, apart from the stack
								// trace.
								if("200".equals(result_map.get("code").toString())){
									Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(mActivity, CollectAddressActivity.class);
									startActivity(intent);
									finish();
								}
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					} 
				}, true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on result code, not request code: 1 comes back from the province picker and 2
		// from the city picker.
		switch (resultCode) {
		case 1:
			// Both indexes fall back to 0 if the picker leaves them out.
			pro_position = data.getIntExtra("pro_position", 0);
			city_pos = data.getIntExtra("city_pos", 0);
			tv_select_province.setText(data.getStringExtra("area_name"));
			// A new province clears the city and the detail address, so a matching city must be
			// picked again.
			tv_select_city.setText("");
			tv_select_address.setText("");
			// Unlocks the city picker in edit mode.
			isSelect = true;
			break;
			
		case 2:
			tv_select_city.setText(data.getStringExtra("area_name"));
			break;
		default:
			break;
		}
	}
	
	
}
