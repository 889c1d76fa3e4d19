/*
 * Handles every touch in dispatchTouchEvent, turning vertical finger movement into pullDownY or
 * pullUpY at half the finger distance, and places the head, content and footer by hand from those
 * offsets in layoutChildren. A state machine driven through changeState sets the head and footer
 * texts, arrows and progress animations. The release thresholds are the measured heights of the
 * head and footer, read in onLayout. After refreshFinish or loadmoreFinish the state is DONE, and
 * hideRunnable closes the open part a second later.
 */
package com.ss.app.customviews.pullable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;

/**
 * Layout with pull-down refresh and pull-up load-more.
 * <p>
 * Children, in this order: 0 = refresh head (activity_pullable_refresh_head), 1 = a view that
 * implements {@link Pullable}, 2 = load-more footer (activity_pullable_load_more).
 * <p>
 * Pulling the content down past the head height while the content can pull down switches to
 * "release to refresh"; lifting the finger then calls {@link OnRefreshListener#onRefresh}. The head
 * stays open until {@link #refreshFinish(int)}. Pulling up works the same way with the footer,
 * {@link OnRefreshListener#onLoadMore} and {@link #loadmoreFinish(int)}.
 */
public class PullToRefreshLayout extends RelativeLayout {

	/** 结果：成功 */
	public static final int SUCCEED = 0;
	/** 结果：失败 */
	public static final int FAIL = 1;

	// 状态
	private static final int INIT = 0;
	/**
	 * REFRESHING and LOADING block a pull in the other direction; DONE holds the result until
	 * hideRunnable resets to INIT.
	 */
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** 手指移动距离与界面移动距离的比例 */
	private static final float RATIO = 2;
	/** 结果显示的时间 */
	private static final long RESULT_DELAY = 1000;
	/** 超过这个距离后不再把事件交给子控件 */
	private static final float TOUCH_SLOP = 8;

	private int state = INIT;
	private OnRefreshListener mListener;

	/** 下拉的距离（>=0） */
	private float pullDownY = 0;
	/** 上拉的距离（<=0） */
	private float pullUpY = 0;
	/**
	 * Y of the previous event; each MOVE uses only the difference since then.
	 */
	private float lastY;
	/** 释放刷新的距离 */
	private float refreshDist;
	/** 释放加载的距离 */
	private float loadmoreDist;
	/** 本次手势是否在拖动布局 */
	private boolean isPulling = false;

	private View refreshView;
	private View pullView;
	private View refreshingView;
	private ImageView refreshStateImageView;
	private TextView refreshStateTextView;

	/**
	 * Must implement Pullable; every move casts it.
	 */
	private View pullableView;

	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private ImageView loadStateImageView;
	private TextView loadStateTextView;

	/**
	 * showRelease plays rotateAnimation on the arrow, and showWorking plays refreshingAnimation on
	 * the progress icon.
	 */
	private Animation rotateAnimation;
	private Animation refreshingAnimation;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
		refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新结束，显示结果后收起头部
	 * 
	 * @param refreshResult
	 *            SUCCEED or FAIL
	 */
	public void refreshFinish(int refreshResult) {
		// Always ends in DONE through finish, whatever the current state.
		showResult(refreshingView, refreshStateImageView, refreshStateTextView, refreshResult == SUCCEED,
				R.string.refresh_succeed, R.drawable.refresh_succeed, R.string.refresh_fail, R.drawable.refresh_failed);
	}

	/**
	 * 加载结束，显示结果后收起底部
	 * 
	 * @param refreshResult
	 *            SUCCEED or FAIL
	 */
	public void loadmoreFinish(int refreshResult) {
		showResult(loadingView, loadStateImageView, loadStateTextView, refreshResult == SUCCEED,
				R.string.load_succeed, R.drawable.load_succeed, R.string.load_fail, R.drawable.load_failed);
	}

	/** 停下进度，显示成功或失败的文字和图标，一秒后收起 */
	private void showResult(View progress, ImageView stateImage, TextView stateText, boolean succeed,
			int succeedText, int succeedImage, int failText, int failImage) {
		progress.clearAnimation();
		progress.setVisibility(View.GONE);
		stateImage.setVisibility(View.VISIBLE);
		stateText.setText(succeed ? succeedText : failText);
		stateImage.setImageResource(succeed ? succeedImage : failImage);
		finish();
	}

	private void finish() {
		changeState(DONE);
		// If the head or footer is still open, the result stays for RESULT_DELAY; if the user
		// already pushed it shut, the state goes straight back to INIT.
		if (pullDownY > 0 || pullUpY < 0) {
			// 显示结果一秒后收起
			mHandler.postDelayed(hideRunnable, RESULT_DELAY);
		} else {
			changeState(INIT);
		}
	}

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			if (state == DONE) {
				pullDownY = 0;
				pullUpY = 0;
				changeState(INIT);
				// requestLayout leads to onLayout, which places the children at the zeroed
				// offsets.
				requestLayout();
			}
		}
	};

	/**
	 * DONE changes no view, so the result text and image set by showResult stay visible.
	 */
	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			// 初始状态
			resetPart(refreshStateImageView, refreshStateTextView, R.string.pull_to_refresh, pullView, refreshingView);
			resetPart(loadStateImageView, loadStateTextView, R.string.pullup_to_load, pullUpView, loadingView);
			break;
		case RELEASE_TO_REFRESH:
			// 释放刷新状态
			showRelease(refreshStateTextView, R.string.release_to_refresh, pullView);
			break;
		case REFRESHING:
			// 正在刷新状态
			showWorking(refreshStateTextView, R.string.refreshing, pullView, refreshingView);
			break;
		case RELEASE_TO_LOAD:
			// 释放加载状态
			showRelease(loadStateTextView, R.string.release_to_load, pullUpView);
			break;
		case LOADING:
			// 正在加载状态
			showWorking(loadStateTextView, R.string.loading, pullUpView, loadingView);
			break;
		case DONE:
		default:
			break;
		}
	}

	/** 头部或底部回到初始状态：显示箭头，隐藏进度和结果 */
	private void resetPart(View stateImage, TextView stateText, int text, View arrow, View progress) {
		stateImage.setVisibility(View.GONE);
		stateText.setText(text);
		arrow.clearAnimation();
		arrow.setVisibility(View.VISIBLE);
		progress.clearAnimation();
		progress.setVisibility(View.GONE);
	}

	/** 拉过距离：提示释放，箭头翻转 */
	private void showRelease(TextView stateText, int text, View arrow) {
		stateText.setText(text);
		arrow.startAnimation(rotateAnimation);
	}

	/** 正在刷新或加载：箭头换成转动的进度 */
	private void showWorking(TextView stateText, int text, View arrow, View progress) {
		arrow.clearAnimation();
		arrow.setVisibility(View.INVISIBLE);
		progress.setVisibility(View.VISIBLE);
		progress.startAnimation(refreshingAnimation);
		stateText.setText(text);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts not pulling, and DOWN always reaches the children so they can
			// start their own handling.
			lastY = ev.getY();
			isPulling = false;
			super.dispatchTouchEvent(ev);
			// Returning true keeps the rest of the gesture coming here even if no child takes it.
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			float dy = y - lastY;
			lastY = y;
			boolean moved = false;
			// An open pull continues in either direction until it reaches zero. A new pull-down
			// needs a downward move, no open pull-up, no load running and content at its top.
			if (pullDownY > 0
					|| (pullUpY == 0 && dy > 0 && state != LOADING
							&& ((Pullable) pullableView).canPullDown())) {
				// 下拉
				pullDownY = Math.max(0, pullDownY + dy / RATIO);
				moved = true;
			} else if (pullUpY < 0
					|| (pullDownY == 0 && dy < 0 && state != REFRESHING
							&& ((Pullable) pullableView).canPullUp())) {
				// 上拉
				pullUpY = Math.min(0, pullUpY + dy / RATIO);
				moved = true;
			}
			if (moved) {
				// Past 8 px of layout travel the gesture belongs to the layout; smaller moves
				// still let children scroll or click.
				if (pullDownY > TOUCH_SLOP || -pullUpY > TOUCH_SLOP) {
					isPulling = true;
				}
				// Crossing refreshDist toggles only between INIT and RELEASE_TO_REFRESH;
				// REFRESHING and DONE stay put while dragging.
				if (state == INIT && pullDownY >= refreshDist) {
					changeState(RELEASE_TO_REFRESH);
				} else if (state == RELEASE_TO_REFRESH && pullDownY < refreshDist) {
					changeState(INIT);
				}
				if (state == INIT && -pullUpY >= loadmoreDist) {
					changeState(RELEASE_TO_LOAD);
				} else if (state == RELEASE_TO_LOAD && -pullUpY < loadmoreDist) {
					changeState(INIT);
				}
				layoutChildren();
			}
			if (isPulling) {
				// 拖动布局时取消子控件的点击、滚动
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL act alike: a passed threshold starts the work and parks the head or
			// footer at exactly its own height.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				pullDownY = refreshDist;
				pullUpY = 0;
				layoutChildren();
				// The head stays open at refreshDist until refreshFinish is called.
				mListener.onRefresh(this);
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				pullUpY = -loadmoreDist;
				pullDownY = 0;
				layoutChildren();
				mListener.onLoadMore(this);
			} else if (state == REFRESHING) {
				// 刷新中，头部停在刷新位置
				pullDownY = refreshDist;
				pullUpY = 0;
				layoutChildren();
			} else if (state == LOADING) {
				pullUpY = -loadmoreDist;
				pullDownY = 0;
				layoutChildren();
			} else if (state != DONE) {
				// 没有达到刷新距离，收回
				pullDownY = 0;
				pullUpY = 0;
				layoutChildren();
			}
			// After a pull, the lifting event reaches children only as a cancel, so no click
			// fires.
			if (isPulling) {
				isPulling = false;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		// Events outside a pull go to children unchanged; true is returned either way.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Relies on the child order head, content, footer; the lookups below need the ids from the
		// head and footer layouts.
		refreshView = getChildAt(0);
		pullableView = getChildAt(1);
		loadmoreView = getChildAt(2);

		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 刷新、加载的距离为头部、底部的高度
		refreshDist = refreshView.getMeasuredHeight();
		loadmoreDist = loadmoreView.getMeasuredHeight();
		layoutChildren();
	}

	/** 按下拉、上拉的距离摆放头部、内容和底部 */
	private void layoutChildren() {
		int width = getMeasuredWidth();
		// Example: pullDownY 60 with a 100 px head puts the head at -40..60 and the content from
		// 60 down.
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		int contentHeight = pullableView.getMeasuredHeight();
		pullableView.layout(0, offset, width, offset + contentHeight);
		loadmoreView.layout(0, offset + contentHeight, width, offset + contentHeight
				+ loadmoreView.getMeasuredHeight());
		invalidate();
	}

	/**
	 * 刷新、加载的回调
	 */
	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
