/*
 * Runs a whole-second countdown on a main-looper Handler: startCount rounds the length up,
 * disables the button and posts mTicker, which takes off one second per run until stopCount
 * re-enables the button and restores textBefore. Across Activity recreation, onDestroy writes the
 * time left and an elapsed-realtime stamp into the shared SSApplication.time_map, and onCreate
 * reads, clears and resumes from them. The two calls work as a pair.
 */
package com.ss.app.customviews;

import java.util.HashMap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ss.app.SSApplication;

/**
 * Button for "send the code again": a click disables it and counts down ("59秒后重新获取") for
 * the set length, then it shows the textBefore text and is enabled again.
 * <p>
 * The countdown is started by a click listener installed in the constructor; a listener set with
 * setOnClickListener is kept and called first on every click. Clicks during the countdown are
 * ignored. onDestroy saves the time left in SSApplication.time_map and onCreate continues it.
 */
public class TimeButton extends Button {

	/**
	 * Keys in SSApplication.time_map: the time left in ms, and the elapsed-realtime stamp when it
	 * was saved.
	 */
	private static final String TIME = "time";
	private static final String CTIME = "ctime";
	private static final long SECOND = 1000;

	/** 倒计时长度（毫秒） */
	private long lenght = 60 * SECOND;
	/** 倒计时中显示在秒数后面的文字 */
	private String textAfter = "秒后重新获取";
	/** 可以点击时显示的文字 */
	private String textBefore = "点击获取验证码";

	/** 剩余时间（毫秒） */
	private long time = 0;
	private boolean isCounting = false;

	private OnClickListener mOnclickListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			// Example: 60,000 ms shows 60 at start, then 59 down to 1, and the sixtieth run
			// reaches 0 and ends the countdown.
			time -= SECOND;
			if (time <= 0) {
				stopCount();
			} else {
				showTime();
				mHandler.postDelayed(this, SECOND);
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
		init();
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Goes to super because this class's setOnClickListener only stores the caller's listener.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCounting) {
					return;
				}
				if (mOnclickListener != null) {
					mOnclickListener.onClick(v);
				}
				// The caller's listener runs before counting starts, so it still sees the button
				// enabled.
				startCount(lenght);
			}
		});
	}

	/** 保存调用者的点击监听，点击时先调用它再开始倒计时 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnclickListener = l;
	}

	/**
	 * 恢复上次没有结束的倒计时，在Activity的onCreate中调用
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (SSApplication.time_map == null) {
			SSApplication.time_map = new HashMap<String, Long>();
		}
		Long savedTime = SSApplication.time_map.get(TIME);
		Long savedAt = SSApplication.time_map.get(CTIME);
		// Cleared right after reading, so a saved countdown is resumed only once.
		SSApplication.time_map.clear();
		if (savedTime != null && savedAt != null) {
			// Example: 30,000 ms saved and recreated 12,500 ms later leaves 17,500, which
			// startCount rounds up to 18 s.
			long left = savedTime - (SystemClock.elapsedRealtime() - savedAt);
			if (left > 0) {
				startCount(left);
			}
		}
	}

	/**
	 * 保存剩余时间并停止计时，在Activity的onDestroy中调用
	 */
	public void onDestroy() {
		if (SSApplication.time_map == null) {
			SSApplication.time_map = new HashMap<String, Long>();
		}
		SSApplication.time_map.clear();
		if (isCounting) {
			SSApplication.time_map.put(TIME, time);
			SSApplication.time_map.put(CTIME, SystemClock.elapsedRealtime());
		}
		// Only the pending tick is cancelled; isCounting and the disabled state are left as they
		// are.
		mHandler.removeCallbacks(mTicker);
	}

	/** 倒计时中秒数后面的文字 */
	public TimeButton setTextAfter(String text) {
		textAfter = text;
		if (isCounting) {
			showTime();
		}
		return this;
	}

	/** 可以点击时的文字 */
	public TimeButton setTextBefore(String text) {
		textBefore = text;
		if (!isCounting) {
			setText(textBefore);
		}
		return this;
	}

	/** 倒计时长度（毫秒） */
	public TimeButton setLenght(long lenght) {
		// Used from the next click on; a running countdown keeps its length.
		this.lenght = lenght;
		return this;
	}

	private void startCount(long length) {
		mHandler.removeCallbacks(mTicker);
		// 按整秒计时
		time = (length + SECOND - 1) / SECOND * SECOND;
		if (time <= 0) {
			return;
		}
		isCounting = true;
		setEnabled(false);
		showTime();
		mHandler.postDelayed(mTicker, SECOND);
	}

	private void stopCount() {
		mHandler.removeCallbacks(mTicker);
		isCounting = false;
		time = 0;
		setEnabled(true);
		setText(textBefore);
	}

	private void showTime() {
		// Shows whole seconds left followed by textAfter, e.g. 59秒后重新获取.
		setText(time / SECOND + textAfter);
	}
}
