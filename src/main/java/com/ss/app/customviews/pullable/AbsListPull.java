/*
 * Decides from visible positions and child bounds whether a list or grid is at its top or end. An
 * empty adapter or no laid-out children allows pulling both ways.
 */
package com.ss.app.customviews.pullable;

import android.view.View;
import android.widget.AbsListView;

/**
 * The pull rules shared by the pullable list and grids.
 */
final class AbsListPull {

	private AbsListPull() {
	}

	/** 没有内容，或第一项在顶部时可以下拉 */
	static boolean canPullDown(AbsListView view) {
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0;
	}

	/** 没有内容，或最后一项完全显示时可以上拉 */
	static boolean canPullUp(AbsListView view) {
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			// Child indices count from the first visible position, so this is the last visible
			// child.
			View last = view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition());
			return last != null && last.getBottom() <= view.getMeasuredHeight();
		}
		return false;
	}
}
