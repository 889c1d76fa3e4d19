package com.ss.app.customviews.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that PullToRefreshLayout can pull down (at the top) but never up.
 */
public class PullableNoCanUpGridView extends GridView implements Pullable {

	public PullableNoCanUpGridView(Context context) {
		super(context);
	}

	public PullableNoCanUpGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableNoCanUpGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0 || getChildCount() == 0) {
			// 没有内容时可以下拉
			return true;
		}
		// 第一项在顶部
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		// 不支持上拉加载
		return false;
	}
}
