package com.ss.app.customviews.rounded;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.ss.app.R;
import com.ss.app.customviews.SelectableRoundedImageView;

/**
 * ImageView with the same radius on every corner, or an oval.
 * <p>
 * Attributes (styleable RoundedImageView): corner_radius, border_width1, border_color1,
 * mutate_background (the background is rounded too), oval; android:scaleType is the ImageView
 * one.
 */
public class RoundedImageView extends SelectableRoundedImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView,
				defStyle, 0);
		float radius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		float borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width1, 0);
		int borderColor = a.getColor(R.styleable.RoundedImageView_border_color1, Color.BLACK);
		boolean mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background,
				false);
		boolean oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
		setCornerRadii(radius, radius, radius, radius);
		setBorder(borderWidth, borderColor);
		setRoundBackground(mutateBackground);
		setOval(oval);
	}
}
