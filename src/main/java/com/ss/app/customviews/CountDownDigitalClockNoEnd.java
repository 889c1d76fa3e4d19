/*
 * Stores the time left at setDeadtime together with the boot-relative clock, and derives the
 * remaining time on every tick from elapsed realtime, so wall-clock changes after setting do not
 * shift it. A main-looper Handler reposts mTicker, aligned to whole seconds, until nothing is
 * left. tick then shows zero and fires onTimeEnd once if a listener is present. Each repost first
 * removes pending callbacks, so at most one tick is queued; attaching to a window resumes and
 * detaching stops.
 */
package com.ss.app.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

/**
 * TextView counting down to a deadline, once a second: "1天02时03分04秒" followed by an html
 * suffix (for example "&lt;br/&gt;抢筹结束"). When the time is up the text stays at zero and the
 * listener's onTimeEnd is called once with the button given to setDeadtimeListener.
 * <p>
 * Calling setDeadtime again (a recycled list row) replaces the deadline and allows one more
 * onTimeEnd.
 */
public class CountDownDigitalClockNoEnd extends TextView {

	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** 设置时剩余的时间（毫秒） */
	private long remainingAtSet = 0;
	/** 设置时的开机时间，之后按开机时间计时，不受系统时间修改影响 */
	private long elapsedAtSet = 0;
	/** 时间后面的html */
	private String htmlSuffix = "";
	/**
	 * Stays false until the first setDeadtime; tick does nothing before that.
	 */
	private boolean hasDeadtime = false;
	/** 是否已通知结束 */
	private boolean isEndNotified = false;

	private DeadtimeListener mListener;
	private Button mButton;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CountDownDigitalClockNoEnd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置结束时间
	 * 
	 * @param suffix
	 *            显示在剩余时间后面的html
	 * @param endMillis
	 *            结束时间（毫秒）
	 */
	public void setDeadtime(String suffix, long endMillis) {
		htmlSuffix = suffix == null ? "" : suffix;
		// Only here is the wall clock read; a deadline already past gives a negative value that
		// getRemaining clamps to zero.
		remainingAtSet = endMillis - System.currentTimeMillis();
		elapsedAtSet = SystemClock.elapsedRealtime();
		hasDeadtime = true;
		isEndNotified = false;
		showTime(getRemaining());
		// 第一次检查放到下一个消息，让随后设置的监听也能收到结束
		mHandler.removeCallbacks(mTicker);
		mHandler.post(mTicker);
	}

	/**
	 * 设置结束监听，结束时回调一次 onTimeEnd(btn)
	 */
	public void setDeadtimeListener(DeadtimeListener listener, Button btn) {
		mListener = listener;
		mButton = btn;
		// A listener set after the end, before any notification, gets a queued tick so it still
		// receives onTimeEnd.
		if (hasDeadtime && !isEndNotified && getRemaining() <= 0) {
			// 已经结束但还没有通知
			mHandler.removeCallbacks(mTicker);
			mHandler.post(mTicker);
		}
	}

	private long getRemaining() {
		// Example: set with 5,500 ms left, 2,000 ms of realtime later this returns 3,500.
		return Math.max(0, remainingAtSet - (SystemClock.elapsedRealtime() - elapsedAtSet));
	}

	private void tick() {
		mHandler.removeCallbacks(mTicker);
		if (!hasDeadtime) {
			return;
		}
		long remaining = getRemaining();
		showTime(remaining);
		if (remaining <= 0) {
			// Without a listener isEndNotified stays false, so a later setDeadtimeListener can
			// still trigger the single notification.
			if (!isEndNotified && mListener != null) {
				isEndNotified = true;
				mListener.onTimeEnd(mButton);
			}
			return;
		}
		// 下一秒整点再刷新
		long delay = remaining % SECOND;
		// Example: 3,500 ms left waits 500 ms, landing on 3,000 so the rounded-up display steps
		// from 4 to 3 on time; an exact multiple waits a full second.
		mHandler.postDelayed(mTicker, delay == 0 ? SECOND : delay);
	}

	private void showTime(long remaining) {
		// 不足一秒按一秒显示
		long seconds = (remaining + SECOND - 1) / SECOND;
		// Day, hour and minute use the whole seconds converted back to ms; e.g. 90,061 s gives
		// 1天01时01分01秒.
		long day = seconds * SECOND / DAY;
		long hour = seconds * SECOND % DAY / HOUR;
		long minute = seconds * SECOND % HOUR / MINUTE;
		long second = seconds % 60;
		String time = day + "天" + twoDigits(hour) + "时" + twoDigits(minute) + "分"
				+ twoDigits(second) + "秒";
		// The suffix is parsed as html along with the time, so markup such as <br/> in it takes
		// effect.
		setText(Html.fromHtml(time + htmlSuffix));
	}

	private static String twoDigits(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only a countdown that has not yet notified its end.
		if (hasDeadtime && !isEndNotified) {
			mHandler.removeCallbacks(mTicker);
			mHandler.post(mTicker);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTicker);
		super.onDetachedFromWindow();
	}

	/**
	 * 倒计时结束的回调
	 */
	public interface DeadtimeListener {
		void onTimeEnd(Button btn);
	}
}
