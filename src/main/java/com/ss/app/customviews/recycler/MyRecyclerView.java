/*
 * Adds no behaviour to RecyclerView; its only constructor takes an AttributeSet, so it is built
 * the way layout inflation builds views.
 */
package com.ss.app.customviews.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView used for the horizontal featured row of the home page.
 */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
