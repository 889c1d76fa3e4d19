/*
 * Shows a user's account records in three swipeable tabs: all, income and expense. Each tab is a
 * pull-to-refresh list that pages through the server ten records at a time. onCreate starts the
 * first tab's fetch, then wires the tab labels, the sliding indicator and the pager; the income
 * and expense tabs fetch only when first selected, gated by counters in the page-change listener.
 * Each fetch turns every returned record into a one-record group keyed by year and month, sorts
 * that page's groups newest first, appends them to the tab's accumulated list and rebuilds the
 * tab's adapter. Refresh resets a tab's page number and accumulated list, load-more raises the
 * page number, and a null result steps it back.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.adapter.AccountDetailAdapter1;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.pullable.PullToRefreshLayout;
import com.ss.app.customviews.pullable.PullableListView;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each of the three tabs has its own parallel state, and the fetch numbering runs backwards. Page
 * 0 uses getAccountDetail3 with page_one, temp_list1, month_info_list and adapter1. Page 1 uses
 * getAccountDetail2 with page_two, temp_list2, income_month_info_list and adapter2. Page 2 uses
 * getAccountDetail1 with page_three, temp_list3, expense_month_info_list and adapter3.
 */
public class AnewAccountDetailActivity extends Activity{

	//头部导航栏
	private TopBarManager mTopBarManager;
	//定义activity
	private Activity mActivity;
	//定义viewpager
	private ViewPager viewPager;
	//定义图片(滑块),文本框
	private ImageView blue_img;
	/**
	 * The tab labels for pages 0, 1 and 2; the selected one is coloured with select_text_color and
	 * the other two with tabhost_title.
	 */
	private TextView tv1,tv2,tv3;
	
	//滑块的偏移量(屏幕宽度的三分之一)
	private int offset = 0;
	//当前页切换的下标
	private int currIndex = 0;
	//viewpager中的页面
	private List<View> views;
	/**
	 * Pager pages inflated in initViewPager and kept for the activity's lifetime, so each list
	 * keeps its state while its page is off screen.
	 */
	private View view1,view2,view3;

	//定义listview和其父容器
	private PullToRefreshLayout refresh_view1,refresh_view2,refresh_view3;
	/**
	 * Placeholder layouts, shown in place of the matching refresh view when that tab has
	 * accumulated no rows.
	 */
	private LinearLayout account_detail_linearlayout1,account_detail_linearlayout2,
						 account_detail_linearlayout3;
	private PullableListView viewpager_lv1,viewpager_lv2,viewpager_lv3;
	
	//定义自定义的数据适配器
	private AccountDetailAdapter1 adapter1,adapter2,adapter3;
	//定义ArrayList组件
	private ArrayList<Map> list_map,temp_list1,temp_list2,temp_list3;
	/**
	 * The records parsed from the latest successful response of each tab, overwritten on every
	 * such response.
	 */
	private List<Map> list_map1,list_map2,list_map3;
	//分页的初始页码
	private int page_one = 1;
	/**
	 * Page numbers sent for the income and expense tabs; they start at 1, load-more raises them,
	 * refresh sets them back to 1 and a null result steps a raised page back by one.
	 */
	private int page_two = 1;
	private int page_three = 1;
	//设置计数器来控制判断语句
	private int income_selections = 0,expense_selections = 0;
	//存放全部明细按月份分组的数组List
	List<Map> month_info_list = new ArrayList<Map>();
	//存放收入的数组List
	List<Map> income_month_info_list = new ArrayList<Map>();
	//存放支出的数组List
	List<Map> expense_month_info_list = new ArrayList<Map>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_account_detail);
		// Kept so the anonymous listeners and callbacks can reach the activity as a context.
		mActivity = this;
		//获取账户明细条目信息，默认显示全部信息
		getAccountDetail3();
		initTextView();
		initTopbar();
		initImageView();
		// initImageView must run before this, because MyOnPageChangeListener copies offset into
		// its own field when it is constructed here; in the other order it would copy 0 and the
		// indicator would never move.
		initViewPager();
	}
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);

		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		// The back image simply closes this activity.
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTopBarManager.setChannelText("账户明细");
	}
	private void initTextView() {
		tv1 = (TextView) findViewById(R.id.account_text1);
		tv2 = (TextView) findViewById(R.id.account_text2);
		tv3 = (TextView) findViewById(R.id.account_text3);
		// For a different page, setCurrentItem makes the pager call onPageSelected, which also
		// recolours the labels and starts the lazy fetch for pages 1 and 2.
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);	
				tv1.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				tv2.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
			}
		});
		tv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
				tv3.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
			}
		});
		// onCreate runs on the UI thread, so runOnUiThread runs this action at once rather than
		// queuing it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				tv1.setTypeface(SSApplication.tvtype);
				tv2.setTypeface(SSApplication.tvtype);
				tv3.setTypeface(SSApplication.tvtype);
			}
		});
	}
	private void initImageView() {
		blue_img = (ImageView) findViewById(R.id.blue_line);
		//获取滑块的初始分辨率
		ViewGroup.LayoutParams para= blue_img.getLayoutParams();
		//获取手机的分辨率大小
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		//获取手机的宽度分辨率
		int screenW = dm.widthPixels;
		// The indicator is one tab wide: on a 1080-pixel-wide screen offset is 360, which is also
		// the distance moved per page in onPageSelected.
		offset = screenW / 3;
		//将图片滑块设置为屏幕的三分之一得到偏移量
		para.width=offset;
		//初始化图片自动矩阵
		Matrix matrix = new Matrix();
		// Shifts the indicator's drawable right by one tab width inside the view through its image
		// matrix.
		matrix.postTranslate(offset, 0);
		//设置动画初始位置
		blue_img.setImageMatrix(matrix);
		blue_img.setLayoutParams(para);
	}
	private void initViewPager() {
		//初始化viewpager
		viewPager = (ViewPager) findViewById(R.id.account_detail_viewpager);
		//初始化views
		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		// Inflated with no parent; MyViewPagerAdapter attaches and detaches them as the pager
		// asks.
		view1 = inflater.inflate(R.layout.allchip_activity_person_account_detai_vp1_listview, null);
		view2 = inflater.inflate(R.layout.allchip_activity_person_account_detai_vp2_listview, null);
		view3 = inflater.inflate(R.layout.allchip_activity_person_account_detai_vp3_listview, null);
        
		//初始化listView的父布局
		account_detail_linearlayout1 = (LinearLayout)view1.findViewById(R.id.account_detail_linearlayout1);
		account_detail_linearlayout2 = (LinearLayout)view2.findViewById(R.id.account_detail_linearlayout2);
		account_detail_linearlayout3 = (LinearLayout)view3.findViewById(R.id.account_detail_linearlayout3);
		//给listView的父容器赋值
		refresh_view1 = (PullToRefreshLayout) view1.findViewById(R.id.refresh_view1);
		refresh_view2 = (PullToRefreshLayout) view2.findViewById(R.id.refresh_view2);
		refresh_view3 = (PullToRefreshLayout) view3.findViewById(R.id.refresh_view3);
		//监听刷新函数
		refresh_view1.setOnRefreshListener(new MyListener1());
		refresh_view2.setOnRefreshListener(new MyListener2());
		refresh_view3.setOnRefreshListener(new MyListener3());
		//viewPager中listView的初始化
		viewpager_lv1 = (PullableListView) view1.findViewById(R.id.allchip_activity_kindlist_gv1);
		viewpager_lv2 = (PullableListView) view2.findViewById(R.id.allchip_activity_kindlist_gv2);
		viewpager_lv3 = (PullableListView) view3.findViewById(R.id.allchip_activity_kindlist_gv3);
		//将view添加到views里面
		views.add(view1);
		views.add(view2);
		views.add(view3);
		//设置viewpager的数据适配器
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		//指定第一页
		viewPager.setCurrentItem(0);
		//监听页面切换
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	/**
	 * 获取账户明细的所有条目信息
	 */
	private void getAccountDetail3() {
		Map<String,Object> postValue = new HashMap<String,Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		// Status 4 selects this tab's records; the other two fetches send 3 and 1, and all three
		// send page and a limit of 10 rows.
		postValue.put("status", 4);
		postValue.put("page", page_one);
		postValue.put("limit", 10);
		// The first task performs the request and the second receives its string result for the UI
		// updates.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getAccountDetail(postValue);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				// Refresh sets temp_list1 to null, so it is recreated here; this keeps it non-null
				// for the size check below.
				if(temp_list1 == null)
					temp_list1 = new ArrayList<Map>();
				try {
					// When isNull reports no result, the else branch steps the page back and shows
					// a toast.
					if(!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// Only code "200" parses data. Any other code falls through to the
						// visibility check, which shows the placeholder if nothing has
						// accumulated, and the page is not stepped back. A missing code key throws
						// and lands in the catch.
						if("200".equals(result_map.get("code").toString())) {
							list_map1 = SSContant.getInstance().getList(result_map.get("data").toString());
							if(list_map1 != null && list_map1.size() > 0 ){
								// Every record becomes its own group, and records with the same
								// month are not merged.
								for(int i = 0 ; i < list_map1.size(); i ++){
									//A.分别拿到月份、解释、金额、图片路径、名称、状态、年份、时间
									//1.月份
									String  operate_month = list_map1.get(i).get("operate_month").toString();//月份
									// A non-numeric month makes Integer.valueOf throw, which
									// reaches the catch. Groups built so far stay in
									// month_info_list but are not appended, because the addAll
									// below is skipped.
									int i_operate_month = Integer.valueOf(list_map1.get(i).get("operate_month").toString()); 
									//2.解释
									String operate_explain = list_map1.get(i).get("operate_explain").toString();//解释
									//3.金额
									String operate_cash = list_map1.get(i).get("operate_cash").toString();//金额
									//4.图片路径
									String operater_img = list_map1.get(i).get("operater_img").toString();//路径
									//5.名称
									String operate_item = list_map1.get(i).get("operate_item").toString();//名称
									//6.状态
									String operate_status = list_map1.get(i).get("operate_status").toString();//状态
									//7.年份
									String operate_year = list_map1.get(i).get("operate_year").toString();//年份
									//8.时间
									String operate_time = list_map1.get(i).get("operate_time").toString();//时间
									//B.new一个List和Map存放该月份的数据，
									//每个月份中账户明细的详细信息都在里面,执行完后进入新的月份循环，又new两个数组
									List<Map> info_list = new ArrayList<Map>();
									// The row map holds the record's fields as strings, except the
									// month, which is stored as an Integer.
									Map info_map = new HashMap();
									info_map.put("operate_explain", operate_explain);
									info_map.put("operate_cash", operate_cash);
									info_map.put("operater_img", operater_img);
									info_map.put("operate_item", operate_item);
									info_map.put("operate_status", operate_status);
									info_map.put("operate_year",operate_year);
									info_map.put("operate_time", operate_time);
									info_map.put("operate_month", i_operate_month);
									//向List中添加信息
									info_list.add(info_map);
									//new 一个Map存放相同月份组下面的所有信息，包括月份条目号，用于在后面的页面显示
									Map month_info_map = new HashMap();
									month_info_map.put("operate_month", i_operate_month);
									month_info_map.put("info_list", info_list);
									// Sort key year times 100 plus month: year 7 with month 11
									// gives 711 and year 8 with month 1 gives 801, so later months
									// compare larger as long as months stay below 100.
									month_info_map.put("year_month", Integer.valueOf(operate_year) * 100 + i_operate_month);
									//向临时存放的List中添加信息
									month_info_list.add(month_info_map);
									//按年月从大到小冒泡排序
									for(int k = 0;k < month_info_list.size();k++){
										for(int j = month_info_list.size()-1 ; j > k ; j--){
											Map vo_j = month_info_list.get(j); 
											Map vo_k = month_info_list.get(j-1); 

											int year_month_j = (Integer) vo_j.get("year_month");
											int year_month_k = (Integer) vo_k.get("year_month");

											if (year_month_j > year_month_k) {
												Map temp = vo_k;
												// Removing and re-adding at j-1 and then at j swaps
												// the two neighbours in place; the list size is
												// unchanged after both pairs.
												month_info_list.remove(j-1);
												month_info_list.add(j-1, vo_j);
												month_info_list.remove(j);
												month_info_list.add(j, temp);
											}
										}
									}
								}
								// Appends only this page's sorted groups. Load-more clears
								// month_info_list first, so each page is sorted on its own and
								// earlier pages stay above it whatever their months.
								temp_list1.addAll(month_info_list);
							}
						}
						// No accumulated rows shows the placeholder layout instead of the list.
						if(temp_list1.size() < 1){
							refresh_view1.setVisibility(View.GONE);
							account_detail_linearlayout1.setVisibility(View.VISIBLE);
						}else {
							account_detail_linearlayout1.setVisibility(View.GONE);
							refresh_view1.setVisibility(View.VISIBLE);
							// A new adapter is built over the whole accumulated list on every
							// response, including load-more.
							adapter1 = new AccountDetailAdapter1(mActivity, temp_list1);
							viewpager_lv1.setAdapter(adapter1);
						}
					}else{
						// The request failed: a load-more page is asked for again next time.
						if(page_one > 1)
							page_one--;
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e1){
					// Any parse or key error lands here, and neither the page number nor a
					// selection counter is adjusted.
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	/*
	 * 获取收入明细条目信息
	 */
	private void getAccountDetail2(){
		// Same flow as getAccountDetail3, for the income tab, using page_two, temp_list2 and
		// income_month_info_list.
		Map<String,Object> postValue = new HashMap<String,Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("page", page_two);
		postValue.put("limit", 10);
		postValue.put("status", 3);
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getAccountDetail(postValue);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				// Recreated after a refresh nulls it, so the size check below always has a list.
				if(temp_list2 == null)
					temp_list2 = new ArrayList<Map>();
				try {
					if(!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if("200".equals(result_map.get("code").toString())) {
							list_map2 = SSContant.getInstance().getList(result_map.get("data").toString());
							if(list_map2 != null && list_map2.size() > 0 ){
								for(int i = 0 ; i < list_map2.size(); i ++){
									//A.分别拿到月份、解释、金额、图片路径、名称、状态、年份、时间
									//1.月份
									String  operate_month = list_map2.get(i).get("operate_month").toString();//月份
									int i_operate_month = Integer.valueOf(list_map2.get(i).get("operate_month").toString()); 
									//2.解释
									String operate_explain = list_map2.get(i).get("operate_explain").toString();//解释
									//3.金额
									String operate_cash = list_map2.get(i).get("operate_cash").toString();//金额
									//4.图片路径
									String operater_img = list_map2.get(i).get("operater_img").toString();//路径
									//5.名称
									String operate_item = list_map2.get(i).get("operate_item").toString();//名称
									//6.状态
									String operate_status = list_map2.get(i).get("operate_status").toString();//状态
									//7.年份
									String operate_year = list_map2.get(i).get("operate_year").toString();//年份
									//8.时间
									String operate_time = list_map2.get(i).get("operate_time").toString();//时间
									//B.new一个List和Map存放该月份的数据，
									//每个月份中账户明细的详细信息都在里面,执行完后进入新的月份循环，又new两个数组
									List<Map> info_list = new ArrayList<Map>();
									Map info_map = new HashMap();
									info_map.put("operate_explain", operate_explain);
									info_map.put("operate_cash", operate_cash);
									info_map.put("operater_img", operater_img);
									info_map.put("operate_item", operate_item);
									info_map.put("operate_status", operate_status);
									info_map.put("operate_year",operate_year);
									info_map.put("operate_time", operate_time);
									info_map.put("operate_month", i_operate_month);
									//向List中添加信息
									info_list.add(info_map);
									//new 一个Map存放相同月份组下面的所有信息，包括月份条目号，用于在后面的页面显示
									Map month_info_map = new HashMap();
									month_info_map.put("operate_month", i_operate_month);
									month_info_map.put("info_list", info_list);
									month_info_map.put("year_month", Integer.valueOf(operate_year) * 100 + i_operate_month);
									//向临时存放的List中添加信息
									income_month_info_list.add(month_info_map);
									//按年月从大到小冒泡排序
									for(int k = 0;k < income_month_info_list.size();k++){
										for(int j = income_month_info_list.size()-1 ; j > k ; j--){
											Map vo_j = income_month_info_list.get(j); 
											Map vo_k = income_month_info_list.get(j-1); 

											int year_month_j = (Integer) vo_j.get("year_month");
											int year_month_k = (Integer) vo_k.get("year_month");

											if (year_month_j > year_month_k) {
												Map temp = vo_k;
												income_month_info_list.remove(j-1);
												income_month_info_list.add(j-1, vo_j);
												income_month_info_list.remove(j);
												income_month_info_list.add(j, temp);
											}
										}
									}
								}
								// Load-more clears income_month_info_list, so only the new page's
								// groups are appended here.
								temp_list2.addAll(income_month_info_list);
							}
						}
						if(temp_list2.size() < 1){
							refresh_view2.setVisibility(View.GONE);
							account_detail_linearlayout2.setVisibility(View.VISIBLE);
						}else {
							account_detail_linearlayout2.setVisibility(View.GONE);
							refresh_view2.setVisibility(View.VISIBLE);
							// Rebuilt over all accumulated income rows on each response.
							adapter2 = new AccountDetailAdapter1(mActivity, temp_list2);
							viewpager_lv2.setAdapter(adapter2);
						}
					}else{
						// A null or empty response resets the counter, so the next selection of
						// the income tab fetches again, and a load-more page is asked for again.
						income_selections = 0;
						if(page_two > 1)
							page_two--;
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e1){
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
		
	}
	/*
	 * 获取支出明细条目信息
	 */
	private void getAccountDetail1(){
		// Same flow as getAccountDetail3, for the expense tab, using page_three, temp_list3 and
		// expense_month_info_list.
		Map<String,Object> postValue = new HashMap<String,Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("page", page_three);
		postValue.put("limit", 10);
		postValue.put("status", 1);
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getAccountDetail(postValue);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				// Recreated after a refresh nulls it, so the size check below always has a list.
				if(temp_list3 == null)
					temp_list3 = new ArrayList<Map>();
				try {
					if(!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if("200".equals(result_map.get("code").toString())) {
							list_map3 = SSContant.getInstance().getList(result_map.get("data").toString());
							if(list_map3 != null && list_map3.size() > 0 ){
								for(int i = 0 ; i < list_map3.size(); i ++){
									//A.分别拿到月份、解释、金额、图片路径、名称、状态、年份、时间
									//1.月份
									String  operate_month = list_map3.get(i).get("operate_month").toString();//月份
									int i_operate_month = Integer.valueOf(list_map3.get(i).get("operate_month").toString()); 
									//2.解释
									String operate_explain = list_map3.get(i).get("operate_explain").toString();//解释
									//3.金额
									String operate_cash = list_map3.get(i).get("operate_cash").toString();//金额
									//4.图片路径
									String operater_img = list_map3.get(i).get("operater_img").toString();//路径
									//5.名称
									String operate_item = list_map3.get(i).get("operate_item").toString();//名称
									//6.状态
									String operate_status = list_map3.get(i).get("operate_status").toString();//状态
									//7.年份
									String operate_year = list_map3.get(i).get("operate_year").toString();//年份
									//8.时间
									String operate_time = list_map3.get(i).get("operate_time").toString();//时间
									//B.new一个List和Map存放该月份的数据，
									//每个月份中账户明细的详细信息都在里面,执行完后进入新的月份循环，又new两个数组
									List<Map> info_list = new ArrayList<Map>();
									Map info_map = new HashMap();
									info_map.put("operate_explain", operate_explain);
									info_map.put("operate_cash", operate_cash);
									info_map.put("operater_img", operater_img);
									info_map.put("operate_item", operate_item);
									info_map.put("operate_status", operate_status);
									info_map.put("operate_year",operate_year);
									info_map.put("operate_time", operate_time);
									info_map.put("operate_month", i_operate_month);
									//向List中添加信息
									info_list.add(info_map);
									//new 一个Map存放相同月份组下面的所有信息，包括月份条目号，用于在后面的页面显示
									Map month_info_map = new HashMap();
									month_info_map.put("operate_month", i_operate_month);
									month_info_map.put("info_list", info_list);
									month_info_map.put("year_month", Integer.valueOf(operate_year) * 100 + i_operate_month);
									//向临时存放的List中添加信息
									expense_month_info_list.add(month_info_map);
									//按年月从大到小冒泡排序
									for(int k = 0;k < expense_month_info_list.size();k++){
										for(int j = expense_month_info_list.size()-1 ; j > k ; j--){
											Map vo_j = expense_month_info_list.get(j); 
											Map vo_k = expense_month_info_list.get(j-1); 

											int year_month_j = (Integer) vo_j.get("year_month");
											int year_month_k = (Integer) vo_k.get("year_month");

											if (year_month_j > year_month_k) {
												Map temp = vo_k;
												expense_month_info_list.remove(j-1);
												expense_month_info_list.add(j-1, vo_j);
												expense_month_info_list.remove(j);
												expense_month_info_list.add(j, temp);
											}
										}
									}
								}
								// Load-more clears expense_month_info_list, so only the new page's
								// groups are appended here.
								temp_list3.addAll(expense_month_info_list);
							}
						}
						if(temp_list3.size() < 1){
							refresh_view3.setVisibility(View.GONE);
							account_detail_linearlayout3.setVisibility(View.VISIBLE);
						}else {
							refresh_view3.setVisibility(View.VISIBLE);
							account_detail_linearlayout3.setVisibility(View.GONE);
							// Rebuilt over all accumulated expense rows on each response.
							adapter3 = new AccountDetailAdapter1(mActivity, temp_list3);
							viewpager_lv3.setAdapter(adapter3);
						}
					}else{
						// A null or empty response resets the counter, so the next selection of
						// the expense tab fetches again, and a load-more page is asked for again.
						expense_selections = 0;
						if(page_three > 1)
							page_three--;
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e1){
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	/***
	 * 定义一个刷新的监听器
	 */
	private class MyListener1 implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The reset and fetch run after a 100 ms delay through a one-off Handler message.
			new Handler(){
				@Override
				public void handleMessage(Message msg){
					// Starts the first tab over at page 1. Nulling temp_list1 makes the next
					// callback start a fresh accumulation, while the list keeps showing its old
					// adapter until that response arrives.
					page_one = 1;
					if(temp_list1 != null)
						temp_list1 = null;
					if(month_info_list != null){
						month_info_list = new ArrayList<Map>();
					}
					adapter1 = null;
					getAccountDetail3();
					// The refresh header is closed right after the request starts, not when its
					// result arrives.
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Raises the page, and the callback steps it back if the result is null.
					page_one++;
					// Clearing the per-page group list keeps earlier pages from being appended a
					// second time; temp_list1 is kept, so the new rows go after the old ones.
					if(month_info_list != null){
						month_info_list = new ArrayList<Map>();
					}
					getAccountDetail3();
					// Closed right after the request starts, like refreshFinish above.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}	
	}
	/**
	 * Same refresh and load-more handling as MyListener1, applied to the income tab's state.
	 */
	private class MyListener2 implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler(){
				@Override
				public void handleMessage(Message msg){
					page_two = 1;
					if(temp_list2 != null)
						temp_list2 = null;
					if(income_month_info_list != null){
						income_month_info_list = new ArrayList<Map>();
					}
					adapter2 = null;
					getAccountDetail2();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					page_two++;
					if(income_month_info_list != null){
						income_month_info_list = new ArrayList<Map>();
					}
					getAccountDetail2();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}	
	}
	/**
	 * Same refresh and load-more handling as MyListener1, applied to the expense tab's state.
	 */
	private class MyListener3 implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler(){
				@Override
				public void handleMessage(Message msg){
					page_three = 1;
					if(temp_list3 != null)
						temp_list3 = null;
					if(expense_month_info_list != null){
						expense_month_info_list = new ArrayList<Map>();
					}
					adapter3 = null;
					getAccountDetail1();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					page_three++;
					if(expense_month_info_list != null){
						expense_month_info_list = new ArrayList<Map>();
					}
					getAccountDetail1();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}	
	}
	/**
	 * Serves the fixed list of three page views, and each view is its own key object.
	 */
	public class MyViewPagerAdapter extends PagerAdapter{
		private List<View> mListViews;
		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		/**
		 * 移除一个position位置的条目。
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view; it stays in mListViews and is re-added later with its
				// state.
				container.removeView(mListViews.get(position));
		}
		/**
		 * 装配position位置的界面。
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the key, which is why isViewFromObject compares identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		/**
		 * 返回所有条目的数量
		 */
		@Override
		public int getCount() {
			return mListViews.size();
		}
		/**
		 * 判断当前的view是否来自同一对象的标识
		 *
		 * @param view ：当前看的view
		 * @param object ：来自ViewPager
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Copied once at construction, so offset must already be set; see the order in onCreate.
		 */
		int one = offset;
		int two = one*2;
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int arg0) {
			// Slides from the old tab's slot to the new one: with offset 360, going from page 0 to
			// 2 animates x from 0 to 720.
			Animation animation = new TranslateAnimation(one*currIndex, one*arg0, 0, 0);
			// Updated only after the animation is built, because its start position needs the old
			// index.
			currIndex = arg0;
			animation.setFillAfter(true);// 动画终止时停留在最后一帧，即停留在滑动到的页面
			animation.setDuration(300);
			blue_img.startAnimation(animation);
			if(arg0 == 0){
				tv1.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
			}
			if(arg0 == 1){
				tv2.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				// The income tab fetches only on its first selection. Later selections just show
				// what was loaded, unless a null result in getAccountDetail2 has set the counter
				// back to 0.
				if(++income_selections == 1){
					getAccountDetail2();
				}
			}
			if(arg0 == 2){
				tv3.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				// The same first-selection gate as above applies to the expense tab, and
				// getAccountDetail1 sets this counter back to 0 after a null result.
				if(++expense_selections == 1){
					getAccountDetail1();	
				}
			}
		}
	}
}
