/*
 * Passes both pull checks to AbsListPull, which looks at the first and last visible rows, so
 * PullToRefreshLayout drags this list only at its top or its end.
 */
package com.ss.app.customviews.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that PullToRefreshLayout can pull down (at the top) and up (at the end).
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return AbsListPull.canPullDown(this);
	}

	@Override
	public boolean canPullUp() {
		return AbsListPull.canPullUp(this);
	}
}
