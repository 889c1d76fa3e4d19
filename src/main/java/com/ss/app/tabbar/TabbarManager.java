/*
 * Makes the direct children of a ViewGroup act as one single-choice bar. A click on a child clears
 * the selected state of every child, selects the clicked one and reports its index to the
 * BottomBarListener, if one is set, while selectMenu selects by index without reporting.
 * newInstance replaces the static instance on each call, and clear drops the group, so no other
 * method may follow it.
 */
package com.ss.app.tabbar;

import android.view.View;
import android.view.ViewGroup;

public class TabbarManager {
	
	public interface BottomBarListener {
		public void onClick(int position);
	}

	private static TabbarManager INSTANCE = null;
	
	private ViewGroup mViewGroup = null;
	
	private BottomBarListener mListener = null;
	
	private View.OnClickListener viewChildClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			reset();
			v.setSelected(true);
			if (mListener != null) {
				mListener.onClick(getViewPosition(v));
			}
		}
		
	};
	
	public static TabbarManager newInstance(ViewGroup vg) {
		INSTANCE = new TabbarManager(vg);
		return INSTANCE;
	}
	
	private TabbarManager(ViewGroup vg) {
		mViewGroup = vg;
	}
	
	/**
	 * Children added after this call get no listener, so call it once the bar is filled.
	 */
	public void registerListener() {
		int count = mViewGroup.getChildCount();
		View view = null;
		for (int i = 0; i < count; i++) {
			view = mViewGroup.getChildAt(i);
			view.setOnClickListener(viewChildClickListener);
		}
	}
	
	public void selectMenu(int position) {
		reset();
		// position must be 0 to childCount-1; outside that range getChildAt returns null.
		mViewGroup.getChildAt(position).setSelected(true);
	}
	
	public void isVisibleTopbar(boolean isVisi) {
		if (isVisi) {
			mViewGroup.setVisibility(View.VISIBLE);
		}else{
			mViewGroup.setVisibility(View.GONE);
		}
	}
	
	public void setListener(BottomBarListener listener) {
		mListener = listener;
	}
	
	public void clear() {
		if (mViewGroup != null)
			mViewGroup = null;
		if (INSTANCE != null)
			INSTANCE = null;
	}
	
	/**
	 * Matches by equality and returns 0 when v is not a child, so a miss reads as the first tab.
	 */
	private int getViewPosition(View v) {
		int p = 0, count;
		count = mViewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			if (v.equals(mViewGroup.getChildAt(i)))
				p = i;
		}
		return p;
	}
	
	private void reset() {
		int count = mViewGroup.getChildCount();
		View view = null;
		for (int i = 0; i < count; i++) {
			view = mViewGroup.getChildAt(i);
			view.setSelected(false);
		}
	}
}
