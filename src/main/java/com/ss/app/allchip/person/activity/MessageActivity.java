/*
 * Shows three tabs of the current user's messages (notices, messages and a personal tab) as pages
 * of a ViewPager, with a sliding underline under three title texts. Each page is a ListView with
 * its own empty-state layout, filled by a server call through HttpUtil.postTask. The NetTask does
 * the request, and the UiTask parses the reply, checks for code "200" and then shows either the
 * list or the empty area, or toasts the server's msg. The first page is loaded in onCreate; after
 * that, a page is fetched again each time the pager switches to it. Tapping a title and swiping
 * both move the pager, and the page-change listener slides the underline and recolours the titles.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.adapter.MessageInformAdapter;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人中心 - 消息
 *
 */
public class MessageActivity extends Activity {
	
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	
	private TextView tv1,tv2,tv3;
	private ImageView blue_img;
	
	private ViewPager viewPager;
	
	private View view1,view2,view3;
	private ListView viewpager_lv1,viewpager_lv2,viewpager_lv3;
	private MessageInformAdapter informAdapter;
	/**
	 * Holds the rows of whichever page loaded last; each load replaces it, and each page's adapter
	 * is built from the list current at its own load.
	 */
	private List<Map> list_map;
	
	//无数据显示区域
	private LinearLayout message_linearlayout1;
	private LinearLayout message_linearlayout2;
	private LinearLayout message_linearlayout3;
	
	private List<View> views;
	/**
	 * Width of one tab in pixels, a third of the screen width, set by initImageView; it is both
	 * the underline's width and the distance the underline slides per page.
	 */
	private int offset = 0;
	/**
	 * Index of the page the underline currently sits under; the next slide animation starts from
	 * here.
	 */
	private int currIndex = 0;//当前页卡编号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_message);
		
		mActivity = this;
		
		initTextView();
		// Must run before initViewPager, because the page-change listener copies offset when it is
		// created and would otherwise keep 0, leaving the underline in place.
		initImageView();
		initViewPager();
		initTopbar();
		
		// The pager starts on page 0 and no page-change event fires for it, so the notices are
		// fetched here.
		getNotice();
	}
	
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("消息");
	}
	
	
	private void initTextView() {
		tv1 = (TextView) findViewById(R.id.message_text1);
		tv2 = (TextView) findViewById(R.id.message_text2);
		tv3 = (TextView) findViewById(R.id.message_text3);
		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setCurrentItem fires onPageSelected when the page actually changes, and that
				// fetches the page's data; the colours are also set here directly.
				viewPager.setCurrentItem(0);
				tv1.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
			}
		});
		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				tv2.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
			}
		});
		tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
				tv3.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
			}
		});
		
		// Called from onCreate, which already runs on the UI thread, so the Runnable runs at once
		// and applies the shared SSApplication typeface to the three titles.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv1.setTypeface(SSApplication.tvtype);
				tv2.setTypeface(SSApplication.tvtype);
				tv3.setTypeface(SSApplication.tvtype);
			}
		});
		
	}
	
	private void  initImageView(){
		blue_img= (ImageView) findViewById(R.id.blue_line);
		ViewGroup.LayoutParams para = blue_img.getLayoutParams();//设置下划线切换 位置大小的	
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: a 1080-pixel-wide screen gives an offset of 360, so the underline is 360 pixels
		// wide, the width of one tab.
		offset = screenW / 3;
		para.width = offset;
		Matrix matrix = new Matrix();
		// Shifts the drawn image by offset through the image matrix, which takes effect only when
		// the view's scale type is MATRIX.
		matrix.postTranslate(offset, 0);
		blue_img.setImageMatrix(matrix);
		blue_img.setLayoutParams(para);
	}
	
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.message_viewpager);
		views = new ArrayList<View>();
		
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		view1 = inflater.inflate(R.layout.allchip_activity_person_message_viewpager1,null);
		view2 = inflater.inflate(R.layout.allchip_activity_person_message_viewpager2,null);
		view3 = inflater.inflate(R.layout.allchip_activity_person_message_viewpager3,null);
		
		viewpager_lv1 = (ListView) view1.findViewById(R.id.message_viewpager_listview);
		viewpager_lv2 = (ListView) view2.findViewById(R.id.message_viewpager_listview2);
		viewpager_lv3 = (ListView) view3.findViewById(R.id.message_viewpager_listview3);
		
		message_linearlayout1 = (LinearLayout) view1.findViewById(R.id.message_linearlayout1);
		message_linearlayout2 = (LinearLayout) view2.findViewById(R.id.message_linearlayout2);
		message_linearlayout3 = (LinearLayout) view3.findViewById(R.id.message_linearlayout3);
		
		views.add(view1);
		views.add(view2);
		views.add(view3);
		
		// Page order matches tab order: index 0, 1 and 2 go with tv1, tv2 and tv3 and with the
		// loaders getNotice, getMessage and getMy.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Serves the three pre-inflated pages from a fixed list instead of creating views. A page is
	 * added to the container when the pager needs it and removed when it leaves the pager's kept
	 * range. The same View object is the page key that isViewFromObject checks.
	 */
	public class MyViewPagerAdapter extends PagerAdapter{
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
			
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inserted at child index 0, and the returned view is the key matched in
			// isViewFromObject.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	public class MyOnPageChangeListener implements OnPageChangeListener{
		/**
		 * Copied from offset when the listener is built in initViewPager; later changes to offset
		 * do not reach it.
		 */
		int one = offset ;
		int two = one * 2;
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			
			// Slides from the current tab's x to the new tab's x. With an offset of 360, going
			// from page 0 to page 2 animates x from 0 to 720.
			Animation animation = new TranslateAnimation(one*currIndex, one*position,0,0);
			// Updated right away so the next selection starts its slide from this page.
			currIndex = position;
			// Keeps the underline at its end position after the 300 ms run, since a view animation
			// does not move the view itself.
			animation.setFillAfter(true);
			animation.setDuration(300);
			blue_img.startAnimation(animation);
			
			if(position == 0){
				tv1.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				//获取通知数据
				getNotice();
				
			}
			
			if (position == 1) {
				tv2.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				//获取消息数据
				getMessage();
			}
			
			if (position == 2) {
				tv3.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
				tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
				//获取我的数据
				getMy();
			}
				
		}
	}
	
	/**
	 * 获取消息
	 */
	private void getMessage() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getMessage(UserInfoContext.getUser_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// Only result decides what is shown, and the exception argument e is not read.
					// A reply rejected by isNull leaves the page as it was, with no toast.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result); 
						// Only code "200" fills the list; any other code shows the server's msg
						// text as a toast.
						if ("200".equals(result_map.get("code").toString())) {
							list_map = SSContant.getInstance().getList(result_map.get("data").toString());
							// An empty data list shows page two's empty area in place of its list.
							if (list_map.size() == 0) {
								message_linearlayout2.setVisibility(View.VISIBLE);
								viewpager_lv2.setVisibility(View.GONE);
							}else {
								message_linearlayout2.setVisibility(View.GONE);
								viewpager_lv2.setVisibility(View.VISIBLE);
								informAdapter = new MessageInformAdapter(mActivity, list_map);
								viewpager_lv2.setAdapter(informAdapter);
							}
						}else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	
	/**
	 * 获取通知
	 */
	private void getNotice() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// Notices are fetched without the user ID, unlike the other two tabs.
				return PersonService.getInstance().getNotice();
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result); 
						if ("200".equals(result_map.get("code").toString())) {
							// Same handling as getMessage, applied to page one's list and empty
							// area.
							list_map = SSContant.getInstance().getList(result_map.get("data").toString());
							if (list_map.size() == 0) {
								message_linearlayout1.setVisibility(View.VISIBLE);
								viewpager_lv1.setVisibility(View.GONE);
							}else {
								message_linearlayout1.setVisibility(View.GONE);
								viewpager_lv1.setVisibility(View.VISIBLE);
								informAdapter = new MessageInformAdapter(mActivity, list_map);
								viewpager_lv1.setAdapter(informAdapter);
							}
						}else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	
	/**
	 * 获取我的
	 */
	private void getMy() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getMy(UserInfoContext.getUser_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result); 
						if ("200".equals(result_map.get("code").toString())) {
							// Same handling as getMessage, applied to page three's list and empty
							// area.
							list_map = SSContant.getInstance().getList(result_map.get("data").toString());
							if (list_map.size() == 0) {
								message_linearlayout3.setVisibility(View.VISIBLE);
								viewpager_lv3.setVisibility(View.GONE);
							}else {
								message_linearlayout3.setVisibility(View.GONE);
								viewpager_lv3.setVisibility(View.VISIBLE);
								informAdapter = new MessageInformAdapter(mActivity, list_map);
								viewpager_lv3.setAdapter(informAdapter);
							}
						}else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	
}
