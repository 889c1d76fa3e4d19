/*
 * Grid that answers the Pullable questions: whether it can be pulled down is decided by
 * AbsListPull.canPullDown for this grid, and pulling up is refused every time.
 */
package com.ss.app.customviews.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that PullToRefreshLayout can pull down (at the top) but never up.
 */
public class PullableNoCanUpGridView extends GridView implements Pullable {

	public PullableNoCanUpGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return AbsListPull.canPullDown(this);
	}

	@Override
	public boolean canPullUp() {
		// 不支持上拉加载
		return false;
	}
}
