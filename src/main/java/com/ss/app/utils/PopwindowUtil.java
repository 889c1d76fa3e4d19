/*
 * Builds full-screen PopupWindows from a layout resource for whichever Activity last called
 * getInstance. One shared instance keeps the latest activity and the last inflated content view.
 * getLeftListView searches that view, so it must follow showPopW. Any touch on the content
 * dismisses the popup; showing it is left to the caller.
 */
package com.ss.app.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ss.app.R;

/**
 * 
 * @Description popwindow 辅助类
 *
 */
public class PopwindowUtil {

	private static PopwindowUtil instance = null;
	private static Activity mActivity;
	
	private PopwindowUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Lazily created without synchronization. The activity is replaced on every call, even when
	 * the instance already exists, so later popups use the newest activity.
	 */
	public static PopwindowUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new PopwindowUtil(activity);
		}
		mActivity = activity;
		return instance;
	}

	private PopupWindow popupwindow;
	View customView;

	/**
	 * 
	 * @Description 返回创建对象
	 * @param layoutId
	 * @param view
	 * @return
	 */
	public PopupWindow showPopW(int layoutId, View view) {
		// Inflated with no parent, replacing customView, which getLeftListView searches
		// afterwards.
		customView = mActivity.getLayoutInflater().inflate(layoutId, null, false);
		
		popupwindow = new PopupWindow(customView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch dismisses the popup and clears the field; returning false leaves the
				// event unconsumed.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		// Sets the activity window back to full opacity, 1.0.
		backgroundAlpha(1.0f);
		return popupwindow;

	}

	
	/**
	 * 
	 * @Description 获取lisview
	 * @return
	 */
	public ListView getLeftListView() {
		// Searches the view inflated by the most recent showPopW, so showPopW must run first.
		ListView mListView = (ListView) customView.findViewById(R.id.lv_pop_left);
		return mListView;
	}
	
	/**
	 * 
	 * @Description 背景透明度
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0

		mActivity.getWindow().setAttributes(lp);
	}
}
