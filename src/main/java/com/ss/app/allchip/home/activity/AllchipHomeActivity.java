/*
 * Drives the home screen: on creation it binds views, starts a city lookup, registers for a
 * red-dot broadcast and requests the home payload. getHome splits one response into three parts:
 * banner ads go to initBanner, trade entries become grid cells with fixed icons, and project
 * entries are stored in pro_list_map and handed to mHandler, which builds the horizontal project
 * list. The location listener writes nowCity and the left title, and onClick passes nowCity to the
 * address picker, whose answer comes back through onActivityResult. The red dot is shown by the
 * broadcast receiver or the IsPublish flag in onResume, and cleared by tapping the right title.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ss.app.LoginActivity;
import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.activity.seach.SeachActivity;
import com.ss.app.allchip.home.adapter.AllchipHomeGvAdapter;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.allchip.person.activity.MessageActivity;
import com.ss.app.customviews.BannerView;
import com.ss.app.customviews.NoScrollGridView;
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.customviews.recycler.MyRecyclerView;
import com.ss.app.customviews.recycler.RecyclerAdapter;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initUI registers this activity as the click listener for the title views and the market tiles,
 * and onClick routes each tap by view id.
 */
public class AllchipHomeActivity extends Activity implements OnClickListener {
	Activity mActivity;
	private LinearLayout market_layout_one;
	private LinearLayout market_layout_four;
	private RelativeLayout market_layout_two;
	private ArrayList<ImageView> listImage = new ArrayList<ImageView>();
	private BannerView mbanner;
	private LinearLayout headviewpager;
	private MyRecyclerView home_hori_lv;
	private TextView title_hint,title_tv2;
	private LocationClient mLocationClient;
	private NoScrollGridView no_gv;
	/**
	 * Project rows shared by getHome, getProject and mHandler; the item click in mHandler reads
	 * this field at tap time, so a reload in between changes what a position points to.
	 */
	private List<Map> pro_list_map;
	private AllchipHomeGvAdapter mAdapter;
	private View layout_null;
	private LinearLayout home_title_name_layout;
	/**
	 * Action string the receiver filters on; a broadcast carrying it shows the red dot.
	 */
	protected static final String ACTION_NAME = "action_name";
	private ImageView red_dots_img;
	private String nowCity;
	private RecyclerAdapter recyAdapter;
	private ScrollView  linear_havedata;
	private TextView titleLeft, titleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_new_home);
		this.mActivity = this;
		// imageLoder must exist before initBanner runs, and initUI must bind views before
		// getHome's callback touches layout_null, no_gv and headviewpager.
		this.imageLoder = new ImageLoaderManager(mActivity);
		initUI();
		initLoction();
		// Paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
		getHome();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on each resume so a flag set while another screen was in front shows the dot;
		// this branch only shows it, and hiding happens in onClick.
		if (UserInfoContext.GetIsPublish(mActivity)) {
			red_dots_img.setVisibility(View.VISIBLE);
		}
	}

	private void getHome() {
        // Local list captured by the grid click listener, so each getHome call has its own list
        // and positions map to the list built in that call.
        final List<Map> list_map = new ArrayList<Map>();
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getHome();
			}
		}, new UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// A result that isNull rejects leaves the screen unchanged; only a parsed
					// response switches between the data and empty layouts.
					if (!SSContant.getInstance().isNull(result)) {

						Map result_map = SSContant.getInstance().getMap(result);
						// code is compared as a string after toString, and a missing code throws a
						// NullPointerException that lands in the catch below.
						if ("200".equals(result_map.get("code").toString())) {
							layout_null.setVisibility(View.GONE);
							linear_havedata.setVisibility(View.VISIBLE);
							// data arrives as a nested JSON string that is parsed again into a map
							// before its three lists are read.
							Map data_map = SSContant.getInstance().getMap(result_map.get("data").toString());

							//广告数据
							List<Map> ad_data_list = SSContant.getInstance().getList(data_map.get("ad_data").toString());

							//行业
							List<Map> trade_data_list = SSContant.getInstance().getList(data_map.get("trade_data").toString());

							//项目
							pro_list_map = SSContant.getInstance().getList(data_map.get("project_data").toString());


							// 广告初始化
							initBanner(ad_data_list);
							Map ma;
							// Builds one grid cell per trade with a 1-based tradeid. With three
							// trades the cells get tradeid 1, 2, 3 and icons nicon1 to nicon3;
							// trades past the eighth get no img entry.
							for(int i =1;i<trade_data_list.size()+1;i++){
								ma = new HashMap();
								ma.put("tradeid", i);
								ma.put("trade_name", trade_data_list.get(i-1).get("trade_name").toString());
								if (i == 1) {
									ma.put("img", R.drawable.nicon1);
								} else if (i == 2) {
									ma.put("img", R.drawable.nicon2);
								} else if (i == 3) {
									ma.put("img", R.drawable.nicon3);
								} else if (i == 4) {
									ma.put("img", R.drawable.nicon4);
								} else if (i == 5) {
									ma.put("img", R.drawable.nicon5);
								} else if (i == 6) {
									ma.put("img", R.drawable.nicon6);
								} else if (i == 7) {
									ma.put("img", R.drawable.nicon7);
								} else if (i == 8) {
									ma.put("img", R.drawable.nicon8);
								}
								list_map.add(ma);
							}
							mAdapter = new AllchipHomeGvAdapter(mActivity,list_map);
							no_gv.setAdapter(mAdapter);
							no_gv.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {

									try{
										Intent intent = new Intent(mActivity,
												AllchipKindsListActivity.class);
										// tradeid is the 1-based grid position stored above, not
										// an id read from the response; it is sent as an Integer.
										String intent_tradeid = list_map.get(position).get("tradeid").toString();
										if (!SSContant.getInstance().isNull(intent_tradeid)) {
											intent.putExtra("tradeid",Integer.valueOf(intent_tradeid));
										}
										intent.putExtra("trade_name",list_map.get(position).get(
												"trade_name").toString());
										startActivity(intent);
									}catch (Exception e1){
										e1.printStackTrace();
									}

								}
							});


						    /* 精选项目*/
							Message msg = new Message();
							// The project list is built through mHandler case 2, the same path
							// getProject uses, after pro_list_map has been set above.
							msg.what = 2;
							mHandler.sendMessage(msg);


						}else{
							// On a non-200 code the empty layout is shown; tapping it calls
							// getHome again.
							layout_null.setVisibility(View.VISIBLE);
							linear_havedata.setVisibility(View.GONE);
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}

					}
				}catch (Exception e1){
					// Any parse or key error, including a missing data, ad_data, trade_data or
					// project_data entry, ends here with the empty layout shown.
					layout_null.setVisibility(View.VISIBLE);
					linear_havedata.setVisibility(View.GONE);
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		},true);
	}

	/**
	 * Fetches only the ad list and rebuilds the banner; unlike getHome it leaves the layouts'
	 * visibility alone on errors.
	 */
	private void ss_GetAd() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getAd();
			}
		}, new UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {

						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							List<Map> data_list_map = SSContant.getInstance().getList(result_map.get("data").toString());
							// 广告初始化
							initBanner(data_list_map);
						}else{
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}

					}
				}catch (Exception e1){
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		},true);
	}


	/**
	 * Loads trades alone and builds the grid the same way as the trade loop in getHome, with the
	 * same 1-based tradeid and icon mapping.
	 */
	private void ss_Trade() {
		final List<Map> list_map = new ArrayList<Map>();
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().trade();
			}
		}, new UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {

						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							List<Map> data_list_map = SSContant.getInstance().getList(result_map.get("data").toString());
							Map ma;
							for(int i =1;i<data_list_map.size()+1;i++){
								ma = new HashMap();
								ma.put("tradeid", i);
								ma.put("trade_name", data_list_map.get(i-1).get("trade_name").toString());
								if (i == 1) {
									ma.put("img", R.drawable.nicon1);
								} else if (i == 2) {
									ma.put("img", R.drawable.nicon2);
								} else if (i == 3) {
									ma.put("img", R.drawable.nicon3);
								} else if (i == 4) {
									ma.put("img", R.drawable.nicon4);
								} else if (i == 5) {
									ma.put("img", R.drawable.nicon5);
								} else if (i == 6) {
									ma.put("img", R.drawable.nicon6);
								} else if (i == 7) {
									ma.put("img", R.drawable.nicon7);
								} else if (i == 8) {
									ma.put("img", R.drawable.nicon8);
								}
								list_map.add(ma);
							}
							mAdapter = new AllchipHomeGvAdapter(mActivity,list_map);
							no_gv.setAdapter(mAdapter);
							no_gv.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {

									try{
										Intent intent = new Intent(mActivity,
												AllchipKindsListActivity.class);
										String intent_tradeid = list_map.get(position).get("tradeid").toString();
										if (!SSContant.getInstance().isNull(intent_tradeid)) {
											intent.putExtra("tradeid",Integer.valueOf(intent_tradeid));
										}
										intent.putExtra("trade_name",list_map.get(position).get(
												"trade_name").toString());
										startActivity(intent);
									}catch (Exception e1){
										e1.printStackTrace();
									}

								}
							});


						}else{
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}

					}
				}catch (Exception e1){
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		},false);

	}

	// 界面控件关联id findviewbyid 输出
	private void initUI() {
		layout_null =  findViewById(R.id.layout_null);
		// The empty layout doubles as a retry button.
		layout_null.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AllchipHomeActivity.this.getHome();

			}
		});
		linear_havedata = (ScrollView)findViewById(R.id.linear_havedata);
		View view = findViewById(R.id.topbar);
		titleLeft = (TextView) view.findViewById(R.id.home_title_left);
		// Placeholder title until a city arrives from the location listener or the address picker.
		titleLeft.setText("未定位");
		title_tv2 = (TextView) view.findViewById(R.id.title_tv2);
		titleRight = (TextView) view.findViewById(R.id.home_title_right);
		red_dots_img = (ImageView) view.findViewById(R.id.red_dots_img);
		titleRight.setOnClickListener(this);
		home_title_name_layout = (LinearLayout) findViewById(R.id.home_title_name_layout);
		home_title_name_layout.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
		title_hint = (TextView) view.findViewById(R.id.title_hint);
		title_hint.setVisibility(View.VISIBLE);
		no_gv = (NoScrollGridView) findViewById(R.id.gift_pointchange_grid_gv);
		market_layout_one = (LinearLayout) findViewById(R.id.market_layout_one);
		market_layout_one.setOnClickListener(this);
		market_layout_four = (LinearLayout) findViewById(R.id.market_layout_four);
		market_layout_four.setOnClickListener(this);
		market_layout_two =  (RelativeLayout) findViewById(R.id.market_layout_two);
		market_layout_two.setOnClickListener(this);
		headviewpager = (LinearLayout) findViewById(R.id.headviewpager);
		home_hori_lv = (MyRecyclerView)findViewById(R.id.home_hori_lv);

		// initUI runs from onCreate on the UI thread, so runOnUiThread executes this block at once
		// rather than queueing it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
				linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				home_hori_lv.setLayoutManager(linearLayoutManager);
				titleRight.setBackgroundResource(R.drawable.zcsy_09);
				titleLeft.setText("未定位");
				// SSApplication.tvtype is applied to every title and section label listed in this
				// block.
				titleLeft.setTypeface(SSApplication.tvtype);
				title_tv2.setTypeface(SSApplication.tvtype);
				title_hint.setTypeface(SSApplication.tvtype);

				((TextView) findViewById(R.id.tv_home_xmjx)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.tv_home_tszc)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.tv_home_tszc1)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.tv_home_tszc2)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.tv_home_tszc3)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.tv_home_tszc4)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.tv_home_tszc5)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.tv_home_tszc6)).setTypeface(SSApplication.tvtype);

			}
		});

	}

	/**
	 * Requests projects with the argument 3 and, on code 200, replaces pro_list_map and rebuilds
	 * the list through mHandler.
	 */
	private void getProject() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getProject(3);
			}
		}, new UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {

						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							pro_list_map = SSContant.getInstance().getList(result_map.get("data").toString());

							Message msg = new Message();
							msg.what = 2;
							mHandler.sendMessage(msg);

						}else{
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}

					}
				}catch (Exception e1){
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		},false);

	}

	/**
	 * Created as an activity field on the main thread, so the default constructor ties it to the
	 * main looper and case 2 runs there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
				// 精选项目
				case 2:
					// A new adapter over the current pro_list_map replaces any earlier one on each
					// message.
					recyAdapter = new RecyclerAdapter(
							mActivity, pro_list_map);
					home_hori_lv.setAdapter(recyAdapter);
					recyAdapter.setOnItemClickLitener(new RecyclerAdapter.OnItemClickLitener() {
						@Override
						public void onItemClick(View view, int position) {
							Intent intent = new Intent(mActivity,
									AllchipKindListDetailActivity.class);
							// cfid is read from pro_list_map when the item is tapped, not when the
							// adapter is built.
							intent.putExtra("cfid", pro_list_map.get(position).get("cfid")
									.toString());
							intent.putExtra("sort_name", "精选项目");
							startActivity(intent);
						}
					});
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Assigned in onCreate before initUI; initBanner uses it to load each ad image.
	 */
	private ImageLoaderManager imageLoder;

	private void initBanner(List<Map> data_list_map) {
		// A retry after a failed response builds the banner again from a fresh list.
		listImage = new ArrayList<ImageView>();
		// Clearing the container first keeps a single BannerView on screen; each call adds a new
		// one and starts it playing.
		headviewpager.removeAllViews();
		for (int i = 0; i<data_list_map.size(); i++) {
			ImageView view = new ImageView(mActivity);
			// Concatenating with an empty string turns a missing ad_pic_url into the text null
			// rather than throwing.
			imageLoder.setViewImage(view, data_list_map.get(i).get("ad_pic_url")+"", R.drawable.zclb_kb,
					R.drawable.slo_282);
			view.setScaleType(ScaleType.CENTER_CROP);
			listImage.add(view);
			// Each ImageView captures its own ad map, so a tap opens the cfid and cfname of that
			// ad; missing keys become the text null.
			final Map map = data_list_map.get(i);
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							AllchipKindListDetailActivity.class);
					intent.putExtra("cfid",map.get("cfid")+"");
					intent.putExtra("sort_name", map.get("cfname")+"");
					startActivity(intent);
				}
			});
		}
		mbanner = new BannerView(mActivity, listImage);
		headviewpager.addView(mbanner);
		mbanner.bannerStartPlay();
	}


	private void initLoction() {

		mLocationClient = new LocationClient(getApplicationContext());
		MyLocationListener myListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myListener);
		// Options request GPS, bd09ll coordinates and address data, which getCity in the listener
		// relies on; the scan span is 5000 ms, but the listener stops the client after a non-null
		// result.
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setOpenGps(true);
		locationOption.setCoorType("bd09ll");
		locationOption.setAddrType("all");
		locationOption.setProdName("SSAplication");
		locationOption.setScanSpan(5000);
		locationOption.setIsNeedAddress(true);
		mLocationClient.setLocOption(locationOption);
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {

		// 接收一个异步返回的定位结果，参数是BDLocation类型参数
		// 收到结果后停止定位
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location != null) {
					// Only network-sourced results update the title; results of any other type
					// leave it unchanged but still stop the client below.
					if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
						String city = location.getCity();
						if (!SSContant.getInstance().isNull(city)) {
							// Names of two characters or fewer count as no location. Longer names
							// are kept whole in nowCity. A five-character name shows its first four
							// characters followed by "...".
							if (city.length() > 2) {
								// nowCity is assigned only here, so the nowCity extra is null until a
								// usable city arrives.
								nowCity = city
										.substring(0, city.length());
								if (nowCity.length() > 4) {
									titleLeft.setText(nowCity.substring(0, 4)+"...");
								} else {
									titleLeft.setText(nowCity);
								}
							} else {
								titleLeft.setText("未定位");
							}
						} else {
							titleLeft.setText("未定位");
						}

					}
					// A non-null result stops the client unless an exception was thrown first, so
					// with the 5000 ms scan span the city is normally read once; a null location
					// leaves it running.
					if (mLocationClient.isStarted()) {
						mLocationClient.stop();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Resolves the most-supported project on demand and opens its detail screen; nothing is
	 * cached, so each tap makes a new request.
	 */
	private void getMaxSupportProject() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getMaxSupportProject();
			}
		}, new UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {

						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							Map data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
							Intent intent = new Intent(mActivity,
									AllchipKindListDetailActivity.class);
							intent.putExtra("cfid", data_map.get("cfid").toString());
							intent.putExtra("sort_name", "最多支持");
							startActivity(intent);

						}else{
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}

					}
				}catch (Exception e1){
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		},true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.market_layout_one:

				Intent intent = new Intent(mActivity,
						LimitAllChipActivity.class);
				startActivity(intent);
				break;
			case R.id.market_layout_two:
				Intent t_intent = new Intent(mActivity,
						AllchipNewSpecialListActivity.class);
				startActivity(t_intent);
				break;
			case R.id.market_layout_four:
				getMaxSupportProject();
				break;
			case R.id.home_title_left:
				// 选择地址

				Intent select_intent = new Intent(mActivity, SelectAddressActivity.class);
				// nowCity may still be null if no usable city has arrived yet.
				select_intent.putExtra("nowCity", this.nowCity);
				// Request code 1; onActivityResult switches on the result code 2 rather than on
				// this request code.
				startActivityForResult(select_intent, 1);
				break;
			case R.id.home_title_name_layout:
				// 查询
				if(SSContant.getInstance().isNull(UserInfoContext.getUser_ID(mActivity))) {
					Intent lintent = new Intent();
					lintent.setClass(mActivity,LoginActivity.class);
					startActivity(lintent);
				}else{
					Intent s_intent = new Intent(mActivity, SeachActivity.class);
					startActivity(s_intent);
				}
				break;
			case R.id.home_title_right:
				// The IsPublish flag and the dot are cleared before the login check, so the dot
				// goes away even when login is shown.
				UserInfoContext.setUserInfoForm(mActivity, "IsPublish",false);
				red_dots_img.setVisibility(View.GONE);
				if(SSContant.getInstance().isNull(UserInfoContext.getUser_ID(mActivity))){
					Intent lintent = new Intent();
					lintent.setClass(mActivity,LoginActivity.class);
					startActivity(lintent);
				}else{
					Intent m_intent = new Intent(mActivity, MessageActivity.class);
					startActivity(m_intent);
				}
				break;
		}
	}

	// 接收返回的城市
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case 2:
				try{
					String select_name = data.getStringExtra("city_name");
					if(!SSContant.getInstance().isNull(select_name)){
						// Pads names to a common width: a two-character name gets a full-width
						// space on each side, a three-character name one leading space, a
						// four-character name is shown as is, and a longer one loses its last
						// character, so a six-character name shows five.
						if(select_name.length() ==2){
							titleLeft.setText("　"+select_name+"　");
						}else if(select_name.length() ==3){
							titleLeft.setText(" "+select_name);
						}else if(select_name.length()>4){
							titleLeft.setText(select_name.substring(0, select_name.length() - 1));
						}else{
							titleLeft.setText(select_name);
						}
					}

				}catch (Exception e){
					// A null data intent throws inside the try and is only logged.
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made by registerBoradcastReceiver in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		// 关闭定位
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	// 嵌入父Activity时不处理按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getParent is non-null when this activity is hosted inside another activity, and
		// returning false leaves the key event unconsumed.
		if (getParent() != null)
			return false;
		else
			return super.onKeyDown(keyCode, event);

	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				red_dots_img.setVisibility(View.VISIBLE);
			}
		}
	};
	/*
	 * 动态去注册BroadcastReceiver
	 */
	public void registerBoradcastReceiver() {
		// Only ACTION_NAME passes the filter, matching the check in onReceive.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}
