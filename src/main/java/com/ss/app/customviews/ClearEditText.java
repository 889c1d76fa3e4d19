/*
 * Keeps the clear icon in the right compound-drawable slot only while the field has focus and
 * text, and empties the field when an ACTION_UP lands inside the icon's width at the right edge.
 * Focus and text callbacks both go through updateClearIcon. Whether the icon is showing is read
 * back from the compound drawables, not kept in a separate flag.
 */
package com.ss.app.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ss.app.R;

/**
 * EditText with a clear icon on the right. The icon shows while the field has focus and is not
 * empty; tapping it empties the field.
 * <p>
 * The icon is the right compound drawable from the layout, or delete_selector. It follows the
 * text through onTextChanged, so the TextWatchers that callers add are left alone.
 */
public class ClearEditText extends EditText {

	/** 删除按钮 */
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Index 2 is the right drawable; an icon from the layout is reused, otherwise the default
		// selector is loaded.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.delete_selector);
		}
		// setCompoundDrawables needs bounds set beforehand; the intrinsic size is used.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	/**
	 * 点击删除按钮时清空内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isClearIconShown()) {
			int right = getWidth() - getPaddingRight();
			// The hit area is the icon's width ending at the right padding edge; e.g. width 300,
			// paddingRight 10 and a 40 px icon accept x from 250 to 290. The vertical position is
			// not checked.
			int left = right - mClearDrawable.getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
			}
		}
		// The event always reaches EditText as well, so cursor placement and focus still work
		// after a clear.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	/** 有焦点且有内容时显示删除按钮 */
	private void updateClearIcon() {
		if (mClearDrawable == null) {
			// 父类构造中设置文字时还没有初始化
			return;
		}
		setClearIconVisible(isFocused() && length() > 0);
	}

	private boolean isClearIconShown() {
		// Compares by identity: the icon counts as shown only while this exact drawable occupies
		// the right slot.
		return mClearDrawable != null && getCompoundDrawables()[2] == mClearDrawable;
	}

	private void setClearIconVisible(boolean visible) {
		if (visible == isClearIconShown()) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null,
				drawables[3]);
	}
}
