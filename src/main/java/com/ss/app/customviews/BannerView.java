/*
 * Pages through a private copy of the given ImageViews in a ViewPager, with one dot per image in
 * the banner_dots container. bannerStartPlay sets isPlaying and starts a main-looper Handler loop
 * that turns to the next page every INTERVAL milliseconds. The page listener keeps the dots in
 * step with the pager. It also tracks dragging, which pauses the turning, and restarts the full
 * interval when a drag ends. Attaching to a window restarts the loop if it was started, and
 * detaching removes any pending tick.
 */
package com.ss.app.customviews;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.app.R;

/**
 * Banner: a ViewPager over the given ImageViews with a dot per page, turning to the next page
 * every few seconds once bannerStartPlay() is called (layout activity_com_banner_view). The
 * images keep their own click listeners. With no image the placeholder iv_image is shown.
 * <p>
 * The timer stops when the view leaves the window.
 */
public class BannerView extends LinearLayout {

	/** 自动翻页的间隔 */
	private static final long INTERVAL = 3000;

	protected Activity mActivity;
	/** 图片（复制一份，调用者之后清空自己的列表也不影响） */
	private final ArrayList<ImageView> mImages = new ArrayList<ImageView>();
	/**
	 * One dot per image when there are at least two images. Otherwise the list is empty, and
	 * selectDot does nothing.
	 */
	private final ArrayList<ImageView> mDots = new ArrayList<ImageView>();

	private ViewPager mViewPager;
	private LinearLayout mDotsLayout;

	/**
	 * Set only by bannerStartPlay. schedule posts a tick only when this is true, so attaching to
	 * the window beforehand starts nothing.
	 */
	private boolean isPlaying = false;
	private boolean isDragging = false;

	/**
	 * The main looper makes mPlayRunnable run on the UI thread, where it may change the pager.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isDragging && mImages.size() > 1) {
				// With 3 images and page 2 current, next is (2 + 1) % 3 = 0. Page 0 is set without
				// animation, a jump back, while 0 to 1 and 1 to 2 scroll smoothly.
				int next = (mViewPager.getCurrentItem() + 1) % mImages.size();
				mViewPager.setCurrentItem(next, next != 0);
			}
			// The tick reschedules itself even when it skipped a turn, so the loop keeps running
			// through a drag.
			schedule();
		}
	};

	public BannerView(Activity activity, ArrayList<ImageView> images) {
		super(activity);
		mActivity = activity;
		if (images != null) {
			mImages.addAll(images);
		}
		setOrientation(VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(activity).inflate(R.layout.activity_com_banner_view, this, true);
		mViewPager = (ViewPager) findViewById(R.id.viewPager1);
		// The container is found by its tag and may be null. initDots checks for that.
		mDotsLayout = (LinearLayout) findViewWithTag("banner_dots");
		ImageView defaultImage = (ImageView) findViewById(R.id.iv_image);
		// The placeholder shows only when there are no images. The pager then has no pages.
		defaultImage.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);

		initDots();
		mViewPager.setAdapter(new BannerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				boolean dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
				// This is true only on the change from dragging to not dragging. The next
				// automatic turn then waits a full interval after a manual swipe.
				if (isDragging && !dragging && isPlaying) {
					// 手动翻页后重新计时
					schedule();
				}
				isDragging = dragging;
			}
		});
	}

	/**
	 * 开始自动翻页
	 */
	public void bannerStartPlay() {
		isPlaying = true;
		schedule();
	}

	private void schedule() {
		// Removing the pending tick first means repeated calls from bannerStartPlay, attaching and
		// drag ends never queue more than one tick.
		mHandler.removeCallbacks(mPlayRunnable);
		if (isPlaying) {
			mHandler.postDelayed(mPlayRunnable, INTERVAL);
		}
	}

	private void initDots() {
		mDots.clear();
		if (mDotsLayout == null) {
			return;
		}
		mDotsLayout.removeAllViews();
		if (mImages.size() < 2) {
			// 只有一张图不显示圆点
			return;
		}
		// 8dp in pixels. For example, density 2 gives 16px dots with 8px margins on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mImages.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			mDotsLayout.addView(dot, lp);
			mDots.add(dot);
		}
		// The pager starts at page 0, so the first dot starts as selected.
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setImageResource(i == position ? R.drawable.guide_dot_white
					: R.drawable.guide_dot_black);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the loop after reattaching, but only if bannerStartPlay was called.
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		// 移除后停止计时
		mHandler.removeCallbacks(mPlayRunnable);
		super.onDetachedFromWindow();
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = mImages.get(position);
			// Android throws when a view that still has a parent is added again, so the image is
			// detached from the old parent first.
			if (view.getParent() instanceof ViewGroup) {
				// 同一个ImageView可能还在旧的banner里
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page so that the same ImageView can be added again when its position is
			// instantiated later.
			container.removeView((View) object);
		}
	}
}
