package com.ss.app.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ss.app.R;

/**
 * ImageView whose four corners can each have their own radius.
 * <p>
 * Attributes (styleable SelectableRoundedImageView): sriv_left_top_corner_radius,
 * sriv_right_top_corner_radius, sriv_left_bottom_corner_radius, sriv_right_bottom_corner_radius,
 * sriv_border_width, sriv_border_color, sriv_oval; android:scaleType is the ImageView one.
 */
public class SelectableRoundedImageView extends ImageView {

	/** 圆角半径（像素）：左上、右上、右下、左下，每个角两个值 */
	private final float[] mRadii = new float[8];
	private float mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;
	private boolean mOval = false;
	/** 背景是否也裁成圆角 */
	private boolean mRoundBackground = false;

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public SelectableRoundedImageView(Context context) {
		super(context);
		init();
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SelectableRoundedImageView, defStyle, 0);
		float lt = a.getDimension(
				R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
		float rt = a.getDimension(
				R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
		float lb = a.getDimension(
				R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
		float rb = a.getDimension(
				R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
		mBorderWidth = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
		mBorderColor = a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color,
				Color.BLACK);
		mOval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
		a.recycle();
		setCornerRadii(lt, rt, lb, rb);
		init();
	}

	private void init() {
		// 擦除圆角以外的部分
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 设置四个角的圆角半径（单位dp）
	 */
	public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom,
			float rightBottom) {
		float density = getResources().getDisplayMetrics().density;
		setCornerRadii(leftTop * density, rightTop * density, leftBottom * density,
				rightBottom * density);
	}

	/** 设置四个角的圆角半径（像素） */
	protected void setCornerRadii(float leftTop, float rightTop, float leftBottom,
			float rightBottom) {
		mRadii[0] = mRadii[1] = leftTop;
		mRadii[2] = mRadii[3] = rightTop;
		mRadii[4] = mRadii[5] = rightBottom;
		mRadii[6] = mRadii[7] = leftBottom;
		invalidate();
	}

	protected void setBorder(float width, int color) {
		mBorderWidth = width;
		mBorderColor = color;
		invalidate();
	}

	protected void setOval(boolean oval) {
		mOval = oval;
		invalidate();
	}

	protected void setRoundBackground(boolean roundBackground) {
		mRoundBackground = roundBackground;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mRoundBackground || getWidth() <= 0 || getHeight() <= 0) {
			super.draw(canvas);
			return;
		}
		// 背景和图片一起裁剪
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		drawMask(canvas, false);
		canvas.restoreToCount(layer);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() <= 0 || getHeight() <= 0 || getDrawable() == null) {
			super.onDraw(canvas);
		} else if (mRoundBackground) {
			// draw()已经裁剪
			super.onDraw(canvas);
		} else {
			int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
					Canvas.ALL_SAVE_FLAG);
			super.onDraw(canvas);
			drawMask(canvas, true);
			canvas.restoreToCount(layer);
		}
		if (mBorderWidth > 0 && getWidth() > 0 && getHeight() > 0) {
			float half = mBorderWidth / 2f;
			buildPath(half, true);
			mPath.setFillType(Path.FillType.WINDING);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawPath(mPath, mBorderPaint);
		}
	}

	private void drawMask(Canvas canvas, boolean withPadding) {
		buildPath(0, withPadding);
		mPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mPath, mMaskPaint);
	}

	/** 内容区域（减去inset）的圆角或椭圆路径 */
	private void buildPath(float inset, boolean withPadding) {
		mRect.set(0, 0, getWidth(), getHeight());
		if (withPadding) {
			mRect.left += getPaddingLeft();
			mRect.top += getPaddingTop();
			mRect.right -= getPaddingRight();
			mRect.bottom -= getPaddingBottom();
		}
		mRect.inset(inset, inset);
		mPath.reset();
		if (mOval) {
			mPath.addOval(mRect, Path.Direction.CW);
		} else {
			mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
		}
	}
}
