package com.ss.app.allchip.person.activity.password;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.app.R;

/**
 * Row of password cells (6 by default). A hidden EditText (inputView) holds what is typed; each
 * cell shows one character, masked with passwordTransformation unless the password is visible.
 * A tap on a cell opens the soft keyboard.
 * <p>
 * The listener's onChanged gets the whole text after every change, onMaxLength when the text
 * reaches passwordLength. clearPassword() may be called from inside onChanged.
 * <p>
 * Attributes (styleable gridPasswordView): textColor, textSize, lineColor, gridColor, lineWidth,
 * passwordLength, passwordTransformation, passwordType.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

	private static final int DEFAULT_PASSWORDLENGTH = 6;
	private static final int DEFAULT_TEXTSIZE = 16;
	private static final String DEFAULT_TRANSFORMATION = "\u25CF";

	private ColorStateList mTextColor;
	private float mTextSize;
	private int mLineWidth;
	private int mLineColor;
	private int mGridColor;
	private int mPasswordLength;
	private String mPasswordTransformation;
	private PasswordType mPasswordType = PasswordType.NUMBER;

	private boolean mPasswordVisible = false;

	private EditText mInputView;
	private TextView[] mViewArr;

	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		setOrientation(HORIZONTAL);
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView,
				defStyle, 0);
		mTextColor = ta.getColorStateList(R.styleable.gridPasswordView_textColor);
		if (mTextColor == null) {
			mTextColor = ColorStateList.valueOf(getResources().getColor(
					R.color.gridpassword_text));
		}
		mTextSize = ta.getDimension(R.styleable.gridPasswordView_textSize, DEFAULT_TEXTSIZE
				* scaledDensity);
		mLineWidth = ta.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth,
				Math.max(1, (int) density));
		mLineColor = ta.getColor(R.styleable.gridPasswordView_lineColor, getResources()
				.getColor(R.color.gridpassword_line));
		mGridColor = ta.getColor(R.styleable.gridPasswordView_gridColor, getResources()
				.getColor(R.color.gridpassword_grid));
		mPasswordLength = ta.getInt(R.styleable.gridPasswordView_passwordLength,
				DEFAULT_PASSWORDLENGTH);
		if (mPasswordLength < 1) {
			mPasswordLength = DEFAULT_PASSWORDLENGTH;
		}
		mPasswordTransformation = ta.getString(R.styleable.gridPasswordView_passwordTransformation);
		if (mPasswordTransformation == null || mPasswordTransformation.length() == 0) {
			mPasswordTransformation = DEFAULT_TRANSFORMATION;
		}
		int type = ta.getInt(R.styleable.gridPasswordView_passwordType, 0);
		if (type >= 0 && type < PasswordType.values().length) {
			mPasswordType = PasswordType.values()[type];
		}
		ta.recycle();

		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.allchip_activity_person_pass_gridpasswordview, this, true);
		mInputView = (EditText) findViewById(R.id.inputView);
		mInputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mPasswordLength) });
		mInputView.addTextChangedListener(mTextWatcher);
		setPasswordType(mPasswordType);

		// 边框和格子背景
		GradientDrawable background = new GradientDrawable();
		background.setColor(mGridColor);
		background.setStroke(mLineWidth, mLineColor);
		setBackgroundDrawable(background);
		setPadding(mLineWidth, mLineWidth, mLineWidth, mLineWidth);

		mViewArr = new TextView[mPasswordLength];
		for (int i = 0; i < mPasswordLength; i++) {
			if (i > 0) {
				View divider = inflater.inflate(R.layout.allchip_activity_person_pass_divider,
						this, false);
				divider.setBackgroundColor(mLineColor);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider
						.getLayoutParams();
				lp.width = mLineWidth;
				addView(divider, lp);
			}
			TextView textView = (TextView) inflater.inflate(
					R.layout.allchip_activity_person_pass_textview, this, false);
			textView.setTextColor(mTextColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			textView.setOnClickListener(mOnClickListener);
			addView(textView);
			mViewArr[i] = textView;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// 高度不确定时按格子的高度，分隔线不会撑满父布局
			mViewArr[0].measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = mViewArr[0].getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 点击格子时弹出键盘 */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			forceInputViewGetFocus();
		}
	};

	private void forceInputViewGetFocus() {
		mInputView.setFocusable(true);
		mInputView.setFocusableInTouchMode(true);
		mInputView.requestFocus();
		mInputView.setSelection(mInputView.length());
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private final TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String psw = s.toString();
			updateCells(psw);
			notifyTextChanged(psw);
		}
	};

	private void updateCells(String psw) {
		for (int i = 0; i < mViewArr.length; i++) {
			if (i < psw.length()) {
				mViewArr[i].setText(mPasswordVisible ? String.valueOf(psw.charAt(i))
						: mPasswordTransformation);
			} else {
				mViewArr[i].setText("");
			}
		}
	}

	private void notifyTextChanged(String psw) {
		if (mListener == null) {
			return;
		}
		mListener.onChanged(psw);
		// onChanged 中可能已经清空了密码
		if (psw.length() == mPasswordLength && psw.equals(getPassWord())) {
			mListener.onMaxLength(psw);
		}
	}

	@Override
	public void clearPassword() {
		if (mInputView.length() > 0) {
			mInputView.setText("");
		}
	}

	@Override
	public String getPassWord() {
		return mInputView.getText().toString();
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void setPassword(String password) {
		// 超出长度的部分由 LengthFilter 截掉
		mInputView.setText(password == null ? "" : password);
		mInputView.setSelection(mInputView.length());
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		if (passwordType == null) {
			return;
		}
		mPasswordType = passwordType;
		int inputType;
		switch (passwordType) {
		case TEXT:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case TEXTVISIBLE:
			inputType = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			break;
		case TEXTWEB:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
			break;
		case NUMBER:
		default:
			inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
			break;
		}
		mInputView.setInputType(inputType);
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		mPasswordVisible = visible;
		updateCells(getPassWord());
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!mPasswordVisible);
	}

	/**
	 * 密码变化的回调
	 */
	public interface OnPasswordChangedListener {
		/** 每次输入或删除后，参数为当前全部内容 */
		void onChanged(String psw);

		/** 输入达到最大长度 */
		void onMaxLength(String psw);
	}
}
