/*
 * Shows a gift's detail pages in a ViewPager that advances on its own. InitViewPager inflates four
 * page layouts into MyViewPagerAdapter and pairs them by index with four dot views, and the
 * page-change listener moves the highlighted dot. initRunnable posts a Runnable on handler that
 * steps to the next page every TIME milliseconds, wraps to the first page, and reposts itself.
 * onDestroy removes that Runnable, and that is what stops the cycle.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.topbar.TopBarManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GiftDetailActivity extends Activity {
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private TextView gift_tv1,gift_tv2;
	private ViewPager viewPager;
	private View view1,view2,view3,view4;
	private List<View> views;
	private int oldPosition = 0;//记录上一次点的位置
	private ArrayList<View> dots; //装点的ArrayList 
	private int currentItem;  //当前页面
	/**
	 * Milliseconds between automatic page steps, and also the delay before the first step.
	 */
	private static final int TIME = 3000;//自动翻页的间隔时间
	private Handler handler;//定义一个handler
	private Runnable viewpagerRunnable;//用于自动翻页的任务
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_gift_detail);
		
		this.mActivity = this;
		
		initView();

		// handler must exist before InitViewPager, because initRunnable inside it posts on handler
		// straight away.
		handler = new Handler();
		InitViewPager();
		initTopbar();
	}
	
	private void initTopbar() {
		View view=findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTopBarManager.setChannelText("商品详情");
	}
	
	private void initView() {
		gift_tv1 = (TextView) findViewById(R.id.gift_tv1);
		gift_tv2 = (TextView) findViewById(R.id.gift_tv2);
		
		gift_tv1.setOnClickListener(listener);
		gift_tv2.setOnClickListener(listener);
	}
	
	private void InitViewPager() {
		dots = new ArrayList<View>();

		dots.add(mActivity.findViewById(R.id.dot_1));
		dots.add(mActivity.findViewById(R.id.dot_2));
		dots.add(mActivity.findViewById(R.id.dot_3));
		dots.add(mActivity.findViewById(R.id.dot_4));
		
		viewPager = (ViewPager) mActivity.findViewById(R.id.gift_detail_vp);

		views = new ArrayList<View>();
		view1 = LayoutInflater.from(mActivity).inflate(R.layout.allchip_activity_person_gift_detail_view1, null);
		view2 = LayoutInflater.from(mActivity).inflate(R.layout.allchip_activity_person_gift_detail_view2, null);
		view3 = LayoutInflater.from(mActivity).inflate(R.layout.allchip_activity_person_gift_detail_view3, null);
		view4 = LayoutInflater.from(mActivity).inflate(R.layout.allchip_activity_person_gift_detail_view4, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		viewPager.setAdapter(new MyViewPagerAdapter(views));

		// The change listener is attached only after this and reacts only to changes, so the
		// starting page's dot is highlighted here.
		dots.get(0).setBackgroundResource(R.drawable.lp_13);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 重新设置点的选中状态
				dots.get(oldPosition).setBackgroundResource(R.drawable.lp_11);
				// Dots are indexed by page, so the dot list must be at least as long as the page
				// list (four each here). Otherwise get throws for the extra pages.
				dots.get(position).setBackgroundResource(R.drawable.lp_13);
				// 重写赋值
				oldPosition = position;
				currentItem = position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		initRunnable();
	}
	/**
	 * 使用handler每隔一段时间去切换一下页面  
	 */
	protected void initRunnable() {
		// A manual swipe does not reset the delay, so the next automatic step follows the last
		// post, not the swipe.
		viewpagerRunnable = new Runnable() {
			@Override
			public void run() {
				// 得到现在的item
				int nowIndex = viewPager.getCurrentItem();
				// 得到所有item的总数
				int count = viewPager.getAdapter().getCount();
				// 如果现在的item的位子+1大于等于count，则回到第一页；
				// 否则就把当前的item+1
				if (nowIndex + 1 >= count) {

					// With four pages, index 3 gives 3 + 1 >= 4 and wraps to page 0, while index 1
					// goes to 2. Each setCurrentItem also triggers onPageSelected, which moves the
					// dot.
					viewPager.setCurrentItem(0);

				} else {

					viewPager.setCurrentItem(nowIndex + 1);

				}
				// 推迟执行并且使自己重复调用自己
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		// 启动handler
		handler.postDelayed(viewpagerRunnable, TIME);		
	}

	@Override
	protected void onDestroy() {
		// 停止自动翻页
		handler.removeCallbacks(viewpagerRunnable);
		super.onDestroy();
	}
	
		/**
		 * Serves the same four View objects every time. instantiateItem adds the stored view to
		 * the container and returns it as the page key, and destroyItem removes it again by
		 * position.
		 */
		public class MyViewPagerAdapter extends PagerAdapter {
			private List<View> mListViews;
			
			public MyViewPagerAdapter(List<View> mListViews) {
				
				this.mListViews = mListViews;//构造方法，参数是页卡
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				
				container.removeView(mListViews.get(position));//删除页卡
			}
            public Object instantiateItem(ViewGroup container, int position) { //这个方法用来实例化页卡
				container.addView(mListViews.get(position), 0);//添加页卡
				return mListViews.get(position);
			}
            @Override
			public int getCount() {
				
				return  mListViews.size();//返回页卡的数量
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				
				// An identity check is enough because instantiateItem returns the page view itself
				// as the key.
				return arg0==arg1;
			}
		}
	
	/**
	 * 单击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gift_tv1:
				
				break;
			case R.id.gift_tv2:
				
				break;

			default:
				break;
			}
		}
	};
}
