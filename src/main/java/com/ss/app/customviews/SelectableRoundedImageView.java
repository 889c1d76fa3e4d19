/*
 * Draws the image into an offscreen layer, then erases everything outside a rounded rectangle
 * fitted to the padded area, with per-corner radii set in dp through setCornerRadiiDP. Until radii
 * are set they are all zero, so the mask is a plain rectangle.
 */
package com.ss.app.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose four corners can each have their own radius.
 */
public class SelectableRoundedImageView extends ImageView {

	/** 圆角半径（像素）：左上、右上、右下、左下，每个角两个值 */
	private final float[] mRadii = new float[8];

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 擦除圆角以外的部分
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	/**
	 * 设置四个角的圆角半径（单位dp）
	 */
	public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom,
			float rightBottom) {
		// Example: 8 dp at density 2 gives 16 px for both radii of that corner.
		float density = getResources().getDisplayMetrics().density;
		// Path.addRoundRect reads the pairs as top-left, top-right, bottom-right, bottom-left, so
		// the bottom-right value goes to index 4 though it is the last argument.
		mRadii[0] = mRadii[1] = leftTop * density;
		mRadii[2] = mRadii[3] = rightTop * density;
		mRadii[4] = mRadii[5] = rightBottom * density;
		mRadii[6] = mRadii[7] = leftBottom * density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a size or a drawable, the plain ImageView drawing is used and no layer is made.
		if (getWidth() <= 0 || getHeight() <= 0 || getDrawable() == null) {
			super.onDraw(canvas);
			return;
		}
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		// 内容区域的圆角路径
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
		// The inverse fill turns the shape into everything outside it, which DST_OUT then erases.
		mPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mPath, mMaskPaint);
		canvas.restoreToCount(layer);
	}
}
