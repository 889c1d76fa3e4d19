/*
 * Draws the image into an offscreen layer, then erases everything outside a circle centred in the
 * padded area so that a disc remains. The paint and path are set up once in init and reused; the
 * path is rebuilt on every draw because the size and padding can change.
 */
package com.ss.app.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to a centred circle. The image is always scaled with
 * CENTER_CROP.
 */
public class CircleImageView extends ImageView {

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setScaleType(ScaleType.CENTER_CROP);
		// 擦除圆以外的部分
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// INVERSE_WINDING fills everything outside the circle, so the DST_OUT paint erases the
		// corners and keeps the disc.
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
		// Radius is half the smaller padded side; e.g. a 100×60 view with no padding gives radius
		// 30 centred at (50,30).
		float radius = Math.min(width - getPaddingLeft() - getPaddingRight(),
				height - getPaddingTop() - getPaddingBottom()) / 2f;
		if (radius <= 0) {
			return;
		}
		if (getDrawable() != null) {
			// The layer keeps the erase confined to the image just drawn, not the pixels behind
			// the view.
			int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
			super.onDraw(canvas);
			mMaskPath.reset();
			mMaskPath.addCircle(cx, cy, radius, Path.Direction.CW);
			canvas.drawPath(mMaskPath, mMaskPaint);
			canvas.restoreToCount(layer);
		}
	}
}
