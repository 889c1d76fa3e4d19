/*
 * Replaces the height spec with AT_MOST a huge size, so the grid measures to the height of all its
 * rows.
 */
package com.ss.app.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that shows all of its rows, for use inside a ScrollView.
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不滚动，按全部内容的高度测量
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The shift by two keeps the size clear of the mode bits of MeasureSpec.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
