/*
 * Shows the projects tied to the user id from UserInfoContext in three swipeable tabs. Each tab is
 * a pull-to-refresh list filled from a paged server request, and the tabs differ only in their
 * filter: is_over 1, status 2 and is_over 0. onCreate requests the first tab's data, then wires
 * the tab labels, the sliding underline and the ViewPager. The second and third tabs request their
 * data the first time they are selected. Each tab keeps its own page counter, accumulated row list
 * and adapter: a reply appends rows, pull-down clears the list and adapter and restarts at page 1,
 * and pull-up asks for the next page.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.person.adapter.MyInitiateAdapter;
import com.ss.app.allchip.person.adapter.MyInitiateAdapter2;
import com.ss.app.allchip.person.adapter.MyInitiateAdapter3;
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
 * 我的发起
 */
public class MyInitiateActivity extends Activity {

	/** 标题管理器 */
	private TopBarManager mTopBarManager;

	/**
	 * Underline under the tab labels. It is a third of the screen wide, and onPageSelected slides
	 * it between tabs.
	 */
	private ImageView blue_img;
	/**
	 * Set in initImageView to a third of the screen width. It is both the underline's width and
	 * the distance the underline moves per tab; for example, a 1080 px screen gives 360.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the tab the underline currently sits on. onPageSelected uses it as the animation's
	 * start point and then overwrites it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private ViewPager viewPager;// 页卡内容
	private TextView tv1, tv2, tv3;
	/**
	 * Context
	 */
	private Activity mActivity;

	/**
	 * Rows parsed from the most recent reply for each tab, one page at a time. They are appended
	 * to the matching temp_list.
	 */
	private List<Map> list_map1;
	private List<Map> list_map2;
	private List<Map> list_map3;
	/**
	 * Rows of every page loaded since the last refresh. Each is the very list its adapter was
	 * built on, so appending to it and calling notifyDataSetChanged shows new pages. Each list is
	 * created on the first reply and set to null by pull-to-refresh.
	 */
	private ArrayList<Map> temp_list1;
	private ArrayList<Map> temp_list2;
	private ArrayList<Map> temp_list3;

	private View view1, view2, view3;
	private List<View> views;

	/**
	 * Each adapter is created on its tab's first successful reply and set to null on refresh, so
	 * the next reply builds a new adapter over the new list.
	 */
	private MyInitiateAdapter adapter1;
	private MyInitiateAdapter2 adapter2;
	private MyInitiateAdapter3 adapter3;

	/**
	 * 下拉刷新控件
	 */
	private PullToRefreshLayout refresh_view1, refresh_view2, refresh_view3;
	private PullableListView viewpager_lv1, viewpager_lv2, viewpager_lv3;

	/**
	 * Page number each tab requests next, with 10 rows per request. Pull-up increments it and
	 * pull-down resets it to 1.
	 */
	private int page_one = 1;
	private int page_two = 1;
	private int page_three = 1;
	// 切换到第二、第三页卡的次数，只在第一次切换时加载数据
	private int i = 0;
	private int j = 0;
	/**
	 * Empty-state layouts shown in place of a tab's list. initiate_linearlayout1 belongs to the
	 * first tab, initiate_linearlayout2 to the second, and initiate_linearlayout to the third.
	 */
	private LinearLayout initiate_linearlayout, initiate_linearlayout2,
			initiate_linearlayout1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_my_initiate);
		mActivity = this;

		// The first tab's request starts before initViewPager looks up the views its reply handler
		// fills, so that handler relies on running after onCreate has assigned them.
		getMyProjectList1();
		initTextView();
		// initImageView must run before initViewPager. The page-change listener created there
		// copies offset when it is constructed, and a zero offset would leave the underline in
		// place.
		initImageView();
		initViewPager();
		initTopbar();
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
		mTopBarManager.setChannelText("我的发起");
	}

	/**
	 * 初始化文字
	 */
	private void initTextView() {
		tv1 = (TextView) findViewById(R.id.text1);
		tv2 = (TextView) findViewById(R.id.text2);
		tv3 = (TextView) findViewById(R.id.text3);

		// Clicking a label switches the page. When the page actually changes, onPageSelected sets
		// these colours again and also triggers the one-time loads for tabs two and three.
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				tv1.setTextColor(mActivity.getResources().getColor(
						R.color.select_text_color));
				tv2.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				tv2.setTextColor(mActivity.getResources().getColor(
						R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
			}
		});
		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
				tv3.setTextColor(mActivity.getResources().getColor(
						R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
				tv2.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
			}
		});
		// onCreate runs on the UI thread, so the runnable executes at once and applies the shared
		// typeface to all three labels.
		runOnUiThread(new Runnable() {
			public void run() {
				tv1.setTypeface(SSApplication.tvtype);
				tv2.setTypeface(SSApplication.tvtype);
				tv3.setTypeface(SSApplication.tvtype);
			}
		});
	}

	/**
	 * 初始化蓝色图片
	 */
	private void initImageView() {
		blue_img = (ImageView) findViewById(R.id.blue_line);

		ViewGroup.LayoutParams para;

		para = blue_img.getLayoutParams();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mActivity
				.getSystemService(Activity.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// This is integer division: a 1000 px screen gives 333, so the tab positions are 0, 333
		// and 666, with one pixel left over.
		offset = screenW / 3;
		para.width = offset;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		blue_img.setImageMatrix(matrix);
		blue_img.setLayoutParams(para);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.myinitiate_viewpager);
		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		view1 = inflater.inflate(
				R.layout.allchip_activity_person_myinitiate_viewpager1, null);
		view2 = inflater.inflate(
				R.layout.allchip_activity_person_myinitiate_viewpager2, null);
		view3 = inflater.inflate(
				R.layout.allchip_activity_person_myinitiate_viewpager3, null);

		initiate_linearlayout = (LinearLayout) view3
				.findViewById(R.id.initiate_linearlayout);
		initiate_linearlayout2 = (LinearLayout) view2
				.findViewById(R.id.initiate_linearlayout2);
		initiate_linearlayout1 = (LinearLayout) view1
				.findViewById(R.id.initiate_linearlayout1);

		refresh_view1 = ((PullToRefreshLayout) view1
				.findViewById(R.id.refresh_view1));
		refresh_view2 = ((PullToRefreshLayout) view2
				.findViewById(R.id.refresh_view2));
		refresh_view3 = ((PullToRefreshLayout) view3
				.findViewById(R.id.refresh_view3));

		// Each tab has its own listener class, so a pull gesture changes only that tab's page
		// counter, list and adapter.
		refresh_view1.setOnRefreshListener(new MyListener1());
		refresh_view2.setOnRefreshListener(new MyListener2());
		refresh_view3.setOnRefreshListener(new MyListener3());

		viewpager_lv1 = (PullableListView) view1
				.findViewById(R.id.allchip_activity_kindlist_gv1);
		viewpager_lv2 = (PullableListView) view2
				.findViewById(R.id.allchip_activity_kindlist_gv2);
		viewpager_lv3 = (PullableListView) view3
				.findViewById(R.id.allchip_activity_kindlist_gv3);

		views.add(view1);
		views.add(view2);
		views.add(view3);
		// All three pages are inflated once above and reused by the adapter. Nothing is recreated
		// when a page is swiped out of view.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 页面切换，字体切换，图片切换 设计：分类 动画 文字颜色等
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Copied from offset when the listener is constructed, so later changes to offset are not
		 * seen here.
		 */
		int one = offset;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides the underline from the old tab's x to the new one's. With offset 360, going
			// from tab 0 to tab 2 animates from 0 to 720 px.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			blue_img.startAnimation(animation);

			if (arg0 == 0) {
				tv1.setTextColor(mActivity.getResources().getColor(
						R.color.select_text_color));
				tv2.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
			}

			if (arg0 == 1) {
				tv2.setTextColor(mActivity.getResources().getColor(
						R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
				// The counter keeps growing on later visits, so only the first selection of tab
				// two loads data. After that, only pull gestures fetch more.
				i++;
				if (i == 1) {
					getMyProjectList2();
				}
			}
			if (arg0 == 2) {
				tv3.setTextColor(mActivity.getResources().getColor(
						R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
				tv2.setTextColor(mActivity.getResources().getColor(
						R.color.tabhost_title));
				j++;
				if (j == 1) {
					getMyProjectList3();
				}
			}
		}
	}

	/**
	 * 定义适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		// 界面列表
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是界面
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same View instance that instantiateItem added. The view stays in
			// mListViews so it can be added again.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// The page's View itself is returned as its key, which is why isViewFromObject
			// compares by identity.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回界面数目
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 第一页卡 请求服务器 (is_over = 1)
	 */
	private void getMyProjectList1() {
		// The request body holds the user id, is_over = 1 to choose this tab's projects, the page
		// from page_one, and a fixed page size of 10.
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("is_over", 1);
		postValue.put("page", page_one);
		postValue.put("limit", 10);

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				// The NetTask produces the raw reply string, which HttpUtil hands to the UiTask
				// below as result.
				return PersonService.getInstance()
						.getMyProjectList(postValue);
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				// Created lazily, so the first reply after a refresh (which nulled the list)
				// starts a fresh accumulation.
				if (temp_list1 == null) {
					temp_list1 = new ArrayList<Map>();
				}
				try {
					// A result that isNull rejects shows no toast and leaves the screen unchanged.
					// A reply missing "code" or "data" throws and lands in the catch.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							list_map1 = SSContant.getInstance().getList(
									result_map.get("data").toString());
							// Appends rather than replaces, so each pulled-up page goes below the
							// earlier ones. A page past the end adds nothing.
							temp_list1.addAll(list_map1);

							// When a 200 response leaves the list empty, the list is swapped for
							// the empty-state layout, as on the non-200 path below.
							if (temp_list1.size() < 1) {
								refresh_view1.setVisibility(View.GONE);
								initiate_linearlayout1.setVisibility(View.VISIBLE);
							}
							// Null on the first load and after a refresh. Otherwise the existing
							// adapter already wraps temp_list1 and only needs to be notified.
							if (adapter1 == null) {
								adapter1 = new MyInitiateAdapter(mActivity,
										temp_list1);
								viewpager_lv1.setAdapter(adapter1);
								// The item click listener reads the tapped row from the list's own
								// adapter, which a refresh keeps until its reply. Each row needs
								// non-null "cfid" and "name" values, or toString throws.
								viewpager_lv1
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {
												Intent intent = new Intent(
														mActivity,
														AllchipKindListDetailActivity.class);
												intent.putExtra(
														"cfid",
														((Map) arg0.getItemAtPosition(arg2))
																.get("cfid")
																.toString());
												intent.putExtra(
														"sort_name",
														((Map) arg0.getItemAtPosition(arg2))
																.get("name")
																.toString());
												startActivity(intent);
											}
										});
							} else {
								adapter1.notifyDataSetChanged();
							}
						} else {
							// A non-200 reply shows the server's msg. Rows already loaded stay on
							// screen; if there are none, the empty-state layout replaces the list.
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
							if (temp_list1.size() < 1) {
								refresh_view1.setVisibility(View.GONE);
								initiate_linearlayout1
										.setVisibility(View.VISIBLE);
							} else {
								initiate_linearlayout1.setVisibility(View.GONE);
								refresh_view1.setVisibility(View.VISIBLE);
								// Reached when earlier pages are loaded, for example when a
								// pull-up asks for a page the server rejects. The list is made
								// visible again and rebound to a new adapter over the same rows.
								adapter1 = new MyInitiateAdapter(mActivity,
										temp_list1);
								viewpager_lv1.setAdapter(adapter1);
							}
						}
					}
				} catch (Exception e1) {
					// Any exception while parsing or updating views ends up here, and the rows
					// loaded so far are kept.
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}, true);
	}

	/**
	 * 第二页卡 请求服务器 (status = 2)
	 */
	private void getMyProjectList2() {
		// Same request as the first tab, except the filter is status = 2 instead of is_over.
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("page", page_two);
		postValue.put("limit", 10);
		postValue.put("status", 2);
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return PersonService.getInstance()
						.getMyProjectList(postValue);
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				if (temp_list2 == null) {
					temp_list2 = new ArrayList<Map>();
				}
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// Prints the whole parsed reply to standard output on every response.
						System.out.println("resule_map ================="
								+ result_map.toString());
						if ("200".equals(result_map.get("code").toString())) {
							list_map2 = SSContant.getInstance().getList(
									result_map.get("data").toString());
							temp_list2.addAll(list_map2);
							if (temp_list2.size() < 1) {
								refresh_view2.setVisibility(View.GONE);
								initiate_linearlayout2.setVisibility(View.VISIBLE);
							}
							if (adapter2 == null) {
								adapter2 = new MyInitiateAdapter2(mActivity,
										temp_list2);
								viewpager_lv2.setAdapter(adapter2);
							} else {
								adapter2.notifyDataSetChanged();
							}
							// Attached again on every successful reply, each time replacing the
							// previous listener. Like the first tab's listener, it reads "cfid"
							// and "name" from the tapped row.
							viewpager_lv2
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											Intent intent = new Intent(
													mActivity,
													AllchipKindListDetailActivity.class);
											intent.putExtra(
													"cfid",
													((Map) arg0.getItemAtPosition(arg2))
															.get("cfid")
															.toString());
											intent.putExtra(
													"sort_name",
													((Map) arg0.getItemAtPosition(arg2))
															.get("name")
															.toString());
											startActivity(intent);
										}
									});
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
							if (temp_list2.size() < 1) {
								refresh_view2.setVisibility(View.GONE);
								initiate_linearlayout2
										.setVisibility(View.VISIBLE);
							} else {
								initiate_linearlayout2.setVisibility(View.GONE);
								refresh_view2.setVisibility(View.VISIBLE);
								adapter2 = new MyInitiateAdapter2(mActivity,
										temp_list2);
								viewpager_lv2.setAdapter(adapter2);
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}, true);
	}

	/**
	 * 第三页卡 请求服务器 (is_over = 0)
	 */
	private void getMyProjectList3() {
		// Same request as the first tab, with is_over = 0.
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("page", page_three);
		postValue.put("limit", 10);
		postValue.put("is_over", 0);

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return PersonService.getInstance()
						.getMyProjectList(postValue);
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				if (temp_list3 == null) {
					temp_list3 = new ArrayList<Map>();
				}
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							list_map3 = SSContant.getInstance().getList(
									result_map.get("data").toString());
							temp_list3.addAll(list_map3);
							if (temp_list3.size() < 1) {
								refresh_view3.setVisibility(View.GONE);
								initiate_linearlayout.setVisibility(View.VISIBLE);
							}
							// This method attaches no item click listener to the third tab's list.
							if (adapter3 == null) {
								adapter3 = new MyInitiateAdapter3(mActivity,
										temp_list3);
								viewpager_lv3.setAdapter(adapter3);
							} else {
								adapter3.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
							if (temp_list3.size() < 1) {
								refresh_view3.setVisibility(View.GONE);
								initiate_linearlayout.setVisibility(View.VISIBLE);
							} else {
								refresh_view3.setVisibility(View.VISIBLE);
								initiate_linearlayout.setVisibility(View.GONE);
								adapter3 = new MyInitiateAdapter3(mActivity,
										temp_list3);
								viewpager_lv3.setAdapter(adapter3);
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}, true);
	}

	/**
	 * Pull-down and pull-up handlers for the first tab. MyListener2 and MyListener3 repeat this
	 * flow with their own counters, lists and adapters.
	 */
	private class MyListener1 implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				// The Handler is bound to the looper of the thread that calls onRefresh, and this
				// body runs there once the message posted 100 ms later is delivered.
				@Override
				public void handleMessage(Message msg) {
					// Setting both the list and the adapter to null makes the next reply build a
					// new list and a new adapter from page 1. refreshFinish below is called right
					// after getMyProjectList1 returns, not from its reply handler.
					page_one = 1;
					if (temp_list1 != null) {
						temp_list1 = null;
					}
					adapter1 = null;
					getMyProjectList1();
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// For example, page_one goes from 1 to 2, so the request asks for page 2 with
					// limit 10 and its rows follow the first ten. The counter is not rolled back
					// if that page fails or comes back empty.
					page_one++;
					getMyProjectList1();
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

	private class MyListener2 implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Same reset as the first tab: the page goes back to 1, and temp_list2 and
					// adapter2 are cleared so the reply rebuilds them.
					page_two = 1;
					if (temp_list2 != null) {
						temp_list2 = null;
					}
					adapter2 = null;
					getMyProjectList2();
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Each pull-up moves page_two on by one, even when the previous page returned
					// no rows.
					page_two++;
					getMyProjectList2();
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

	private class MyListener3 implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Same reset for the third tab: the page goes back to 1, and the list and
					// adapter are cleared before refetching.
					page_three = 1;
					if (temp_list3 != null) {
						temp_list3 = null;
					}
					adapter3 = null;
					getMyProjectList3();
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Increments page_three and fetches it; the reply's rows are appended to
					// temp_list3.
					page_three++;
					getMyProjectList3();
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

}
