/*
 * A LinearLayout that inflates a layout containing the hidden inputView EditText, then appends six
 * cell TextViews with a divider between each pair. Typing or any setText on inputView goes through
 * mTextWatcher, which first redraws the cells and then calls the listener. mPasswordVisible
 * decides whether a cell shows the real character or the mask. The PasswordView setters work only
 * on inputView, and the cells follow through the same watcher. Visibility, which changes without
 * any text change, redraws the cells directly.
 */
package com.ss.app.allchip.person.activity.password;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.app.R;

/**
 * Row of six password cells. A hidden EditText (inputView) holds what is typed; each
 * cell shows one character, masked with a dot unless the password is visible.
 * A tap on a cell opens the soft keyboard.
 * <p>
 * The listener's onChanged gets the whole text after every change, onMaxLength when the text
 * reaches six characters. clearPassword() may be called from inside onChanged.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

	private static final int PASSWORD_LENGTH = 6;
	private static final String TRANSFORMATION = "\u25CF";

	private boolean mPasswordVisible = false;

	private EditText mInputView;
	private TextView[] mViewArr;

	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.allchip_activity_person_pass_gridpasswordview, this, true);
		mInputView = (EditText) findViewById(R.id.inputView);
		// The length cap keeps the text at no more than the six cells, so updateCells never has a
		// character without a cell.
		mInputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		mInputView.addTextChangedListener(mTextWatcher);

		// 边框和格子背景
		int lineWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
		// The line width is the display density truncated to whole pixels, with a minimum of 1. A
		// density of 0.75 gives 0, which is raised to 1. A density of 3 gives 3.
		GradientDrawable background = new GradientDrawable();
		background.setColor(getResources().getColor(R.color.gridpassword_grid));
		background.setStroke(lineWidth, getResources().getColor(R.color.gridpassword_line));
		setBackgroundDrawable(background);
		// Padding equal to the stroke width keeps the cells inside the border instead of drawing
		// over it.
		setPadding(lineWidth, lineWidth, lineWidth, lineWidth);

		mViewArr = new TextView[PASSWORD_LENGTH];
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			// A divider goes before every cell except the first, so six cells get five dividers.
			if (i > 0) {
				inflater.inflate(R.layout.allchip_activity_person_pass_divider, this, true);
			}
			// Inflating with attachToRoot false returns the TextView itself. addView then attaches
			// it, and the reference is kept in mViewArr.
			TextView textView = (TextView) inflater.inflate(
					R.layout.allchip_activity_person_pass_textview, this, false);
			textView.setOnClickListener(mOnClickListener);
			addView(textView);
			mViewArr[i] = textView;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, a cell that measures 40px with 1px padding top and bottom gives 42. Under
		// AT_MOST 30 this becomes 30. The result is passed on as EXACTLY.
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
		// inputView is made focusable before requestFocus, which has no effect on a view that is
		// not focusable. The cursor is then moved to the end, so new keys append.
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
			// This runs for programmatic setText from setPassword and clearPassword as well as for
			// typing, so the listener hears those changes too.
			String psw = s.toString();
			updateCells(psw);
			notifyTextChanged(psw);
		}
	};

	private void updateCells(String psw) {
		for (int i = 0; i < mViewArr.length; i++) {
			// With "12" and the password hidden, the cells show the mask twice and then four empty
			// cells.
			if (i < psw.length()) {
				mViewArr[i].setText(mPasswordVisible ? String.valueOf(psw.charAt(i))
						: TRANSFORMATION);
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
		if (psw.length() == PASSWORD_LENGTH && psw.equals(getPassWord())) {
			// If onChanged called clearPassword, the nested setText("") has already run the
			// watcher again. getPassWord is then empty and onMaxLength is skipped for the stale
			// six-character text.
			mListener.onMaxLength(psw);
		}
	}

	@Override
	public void clearPassword() {
		// Skipping setText on an already empty field avoids firing onChanged("") a second time.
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
		// The cursor is put after the last stored character, so typing continues from the end.
		mInputView.setSelection(mInputView.length());
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		// null keeps the current input type.
		if (passwordType == null) {
			return;
		}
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
		// NUMBER and any other value get the numeric password input type.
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
		// The cells are redrawn from the current text, because changing visibility does not fire
		// the TextWatcher.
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
