/*
 * Adds nothing to SelectableRoundedImageView except an inflation constructor, so all drawing and
 * corner handling come from the parent class.
 */
package com.ss.app.customviews.rounded;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.app.customviews.SelectableRoundedImageView;

/**
 * ImageView with rounded corners; the corners are square until a radius is set.
 */
public class RoundedImageView extends SelectableRoundedImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
