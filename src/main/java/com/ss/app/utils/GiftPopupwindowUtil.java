/*
 * Shows a full-screen popup listing gift entries: getInstance stores the calling activity in a
 * static field, and showPopW inflates the given layout with that activity, wraps it in a
 * PopupWindow filling the parent and fills its gift_listview through a GiftPopupwindowAdapter.
 * getInstance must run before showPopW, since showPopW is static and reads mActivity. The popup
 * comes back unshown, and any touch on its content dismisses it and clears the static reference.
 */
package com.ss.app.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ss.app.R;

import java.util.ArrayList;
import java.util.Map;

public class GiftPopupwindowUtil {

	private static PopupWindow popupwindow;
	private static GiftPopupwindowUtil instance = null;
	private static Activity mActivity;
	private GiftPopupwindowUtil(Activity activity) {
		mActivity = activity;

	}

	/**
	 * mActivity is static; each call binds it to the calling activity.
	 */
	public static GiftPopupwindowUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new GiftPopupwindowUtil(activity);
		}
		mActivity = activity;
		return instance;
	}

	public static PopupWindow showPopW(int layoutId, View view,
			ArrayList<Map> list_map) {
		// 一个自定义的布局，作为显示的内容
		View contentView = mActivity.getLayoutInflater().inflate(layoutId, null,
				false);
		// FILL_PARENT is the older name for MATCH_PARENT, so the popup covers the whole parent
		// area.
		popupwindow = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		// Touching the content dismisses the popup
		contentView
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
							popupwindow = null;
						}
						// Returning false leaves the touch unconsumed, so child views such as the
						// list still receive it.
						return false;
					}
				});
		popupwindow.setBackgroundDrawable(new ColorDrawable(0x7f0f0f0f));
		// An alpha of 1 keeps the activity window fully opaque, so nothing behind the popup is
		// dimmed.
		backgroundAlpha(1f);
		// The layout passed as layoutId must contain gift_listview, or setAdapter throws on a null
		// list.
		ListView listView = (ListView) contentView.findViewById(R.id.gift_listview);
		GiftPopupwindowAdapter adapter = new GiftPopupwindowAdapter(mActivity, list_map);
		listView.setAdapter(adapter);
		return popupwindow;
	}

	private static void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}


}
