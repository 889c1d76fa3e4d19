package com.ss.app.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ss.app.R;

/**
 * ImageView that shows its image cropped to a centred circle, with an optional ring around it.
 * <p>
 * Attributes (styleable CircleImageView): border_width (default 0), border_color (default
 * black), border_overlay (false: the image is drawn inside the ring; true: the ring is drawn over
 * the image). The image is always scaled with CENTER_CROP.
 */
public class CircleImageView extends ImageView {

	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	private static final boolean DEFAULT_BORDER_OVERLAY = false;

	private int mBorderWidth = DEFAULT_BORDER_WIDTH;
	private int mBorderColor = DEFAULT_BORDER_COLOR;
	private boolean mBorderOverlay = DEFAULT_BORDER_OVERLAY;

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView,
				defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width,
				DEFAULT_BORDER_WIDTH);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay,
				DEFAULT_BORDER_OVERLAY);
		a.recycle();
		init();
	}

	private void init() {
		super.setScaleType(ScaleType.CENTER_CROP);
		// 擦除圆以外的部分
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
		mBorderPaint.setStyle(Paint.Style.STROKE);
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
		float radius = Math.min(width - getPaddingLeft() - getPaddingRight(),
				height - getPaddingTop() - getPaddingBottom()) / 2f;
		if (radius <= 0) {
			return;
		}
		float imageRadius = mBorderOverlay ? radius : radius - mBorderWidth;

		if (getDrawable() != null && imageRadius > 0) {
			int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
			super.onDraw(canvas);
			mMaskPath.reset();
			mMaskPath.addCircle(cx, cy, imageRadius, Path.Direction.CW);
			canvas.drawPath(mMaskPath, mMaskPaint);
			canvas.restoreToCount(layer);
		}

		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
