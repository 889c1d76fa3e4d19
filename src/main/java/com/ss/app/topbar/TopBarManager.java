/*
 * Drives a header bar found inside a given view: the constructor looks up the title, the left and
 * right slots each holding a button, image and text view, and a second row with two texts, and the
 * setters change their text, color, size, background, visibility or click handling. getInstance
 * reuses one static manager while the view and activity stay the same, though the public
 * constructor can also build one directly. Every left or right click setter, whichever widget it
 * names, attaches to the same enclosing left or right container, so the latest call for a side
 * replaces any listener set through another.
 */
package com.ss.app.topbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;

public class TopBarManager {
	private LinearLayout topbar_all;
	private TextView header_title;
	private LinearLayout header_title_left_linear, header_title_right_linear;
	private Button header_title_left_btn, header_title_right_btn;
	private ImageView header_title_left_img, header_title_right_img;
	private TextView header_title_left_tv, header_title_right_tv;
	private TextView linear_header_left_tv, linear_header_right_tv;
	private LinearLayout linear_header;
	private View view;
	private static TopBarManager instance = null;
	private Activity activity;

	/**
	 * A call with another view or activity than the shared instance's builds a new one for them.
	 */
	public static TopBarManager getInstance(View view, Activity activity) {
		// References are compared with !=, so only the last view and activity pair is cached;
		// alternating between two screens rebuilds the manager on every call.
		if (instance == null || instance.view != view || instance.activity != activity) {
			instance = new TopBarManager(view, activity);
		}
		return instance;
	}

	public TopBarManager(View view, Activity activity) {
		this.view = view;
		this.activity = activity;
		// Every setter depends on the widget fields filled here.
		initUI();
	}

	private void initUI() {
		// findViewById returns null for an id the view does not contain, and any later setter for
		// that widget then throws NullPointerException.
		topbar_all = (LinearLayout) view.findViewById(R.id.topbar_all);
		header_title = (TextView) view.findViewById(R.id.header_title);
		header_title_left_linear = (LinearLayout) view
				.findViewById(R.id.header_title_left_linear);
		header_title_right_linear = (LinearLayout) view
				.findViewById(R.id.header_title_right_linear);
		linear_header = (LinearLayout) view.findViewById(R.id.linear_header);
		linear_header_left_tv = (TextView) view
				.findViewById(R.id.linear_header_left_tv);
		linear_header_right_tv = (TextView) view
				.findViewById(R.id.linear_header_right_tv);
		header_title_left_tv = (TextView) view
				.findViewById(R.id.header_title_left_tv);
		header_title_right_tv = (TextView) view
				.findViewById(R.id.header_title_right_tv);
		header_title_left_img = (ImageView) view
				.findViewById(R.id.header_title_left_img);
		header_title_right_img = (ImageView) view
				.findViewById(R.id.header_title_right_img);
		header_title_left_btn = (Button) view
				.findViewById(R.id.header_title_left_btn);
		header_title_right_btn = (Button) view
				.findViewById(R.id.header_title_right_btn);
	}

	/**
	 * resources is a drawable or color resource id for the whole bar; setChannelBackgroundColor
	 * takes a color value instead.
	 */
	public void setChannelBackground(int resources) {
		topbar_all.setBackgroundResource(resources);
	}

	public void setChannelBackgroundColor(int color) {
		topbar_all.setBackgroundColor(color);
	}

	public void setLinearHeaderVisible(int visible) {
		linear_header.setVisibility(visible);
	}

	/**
	 * resource is a string resource id, resolved through the activity's resources.
	 */
	public void setLeftLinearHeaderTVText(int resource) {
		this.linear_header_left_tv.setText(activity.getResources().getString(
				resource));
	}

	public void setRightLinearHeaderTVText(int resource) {
		this.linear_header_right_tv.setText(activity.getResources().getString(
				resource));
	}

	/**
	 * Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
	 * IllegalArgumentException for text it cannot parse.
	 */
	public void setLeftLinearHeaderTVTextColor(String color) {
		this.linear_header_left_tv.setTextColor(Color.parseColor(color));
	}

	public void setRightLinearHeaderTvTextColor(String color) {
		this.linear_header_right_tv.setTextColor(Color.parseColor(color));
	}

	/**
	 * The value goes to setBackgroundColor, so it must be a packed ARGB color such as 0xFF000000
	 * for opaque black, not a resource id.
	 */
	public void setLeftLinearHeaderTVBg(int resources) {
		this.linear_header_left_tv.setBackgroundColor(resources);
	}

	public void setRightLinearHeaderTvBg(int resources) {
		this.linear_header_right_tv.setBackgroundColor(resources);
	}

	/**
	 * The single-argument setTextSize reads size in scaled pixels, so 16f shows as 16sp.
	 */
	public void setLeftLinearHeaderTvTextSize(float size) {
		this.linear_header_left_tv.setTextSize(size);
	}

	public void setRightLinearHeaderTVTextSize(float size) {
		this.linear_header_right_tv.setTextSize(size);
	}

	/**
	 * This and the right-side counterpart attach to the outer left and right containers, not to
	 * the row's text views.
	 */
	public void setLeftLinearHeaderTvOnClickListener(View.OnClickListener listener) {
		this.header_title_left_linear.setOnClickListener(listener);
	}
	public void setRightLinearHeaderTVOnClickListener(View.OnClickListener listener){
		this.header_title_right_linear.setOnClickListener(listener);
	}

	/**
	 * Each call also forces the title visible and reapplies the application-wide typeface from
	 * SSApplication.tvtype.
	 */
	public void setChannelText(String txt) {
		header_title.setVisibility(View.VISIBLE);
		header_title.setText(txt);
		header_title.setTypeface(SSApplication.tvtype);
	}

	public String getChannelText() {
		return header_title.getText().toString();
	}

	public void setChannelText(int resource) {
		header_title.setVisibility(View.VISIBLE);
		header_title.setText(activity.getResources().getString(resource));
		header_title.setTypeface(SSApplication.tvtype);
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE, like every int visibility setter here.
	 */
	public void setChannelVisible(int visible) {
		header_title.setVisibility(visible);
	}

	public void setChannerlBg(int resid) {
		header_title.setBackgroundResource(resid);
	}

	public void setChannelOnTouchListener(View.OnTouchListener listener) {
		header_title.setOnTouchListener(listener);
	}

	public void setChannelOnClickListener(View.OnClickListener onclistener) {
		header_title.setOnClickListener(onclistener);
	}

	public void setRightBtnVisibile(int visibile) {
		header_title_right_btn.setVisibility(visibile);
	}

	/**
	 * Setting a background also makes the button visible; setRightBtnVisibile can hide it again.
	 */
	public void setRightBtnBg(int resid) {
		header_title_right_btn.setVisibility(View.VISIBLE);
		header_title_right_btn.setBackgroundResource(resid);
	}

	public void setLeftBtnVisibile(int visibile) {
		header_title_left_btn.setVisibility(visibile);
	}

	public void setLeftBtnOnClickListener(View.OnClickListener listen) {
		header_title_left_linear.setOnClickListener(listen);
	}

	public void setRightBtnOnClickListener(View.OnClickListener listen) {
		header_title_right_linear.setOnClickListener(listen);
	}

	public void setLeftBtnEnabled(boolean able) {
		header_title_left_btn.setEnabled(able);
	}

	public void setRightBtnEnabled(boolean enabled) {
		header_title_right_btn.setEnabled(enabled);
	}

	/**
	 * Reads the left button's text, not header_title_left_tv.
	 */
	public String getLeftTxt() {
		return header_title_left_btn.getText().toString();
	}

	/**
	 * Like setRightImgBg, setting the image background also forces the image visible.
	 */
	public void setLeftImgBg(int resid) {
		header_title_left_img.setVisibility(View.VISIBLE);
		header_title_left_img.setBackgroundResource(resid);
	}

	public void setRightImgBg(int resid) {
		header_title_right_img.setVisibility(View.VISIBLE);
		header_title_right_img.setBackgroundResource(resid);
	}

	public void setLeftImgOnClickListener(View.OnClickListener listen) {
		header_title_left_linear.setOnClickListener(listen);
	}

	public void setRightImgOnClickListener(View.OnClickListener listen) {
		header_title_right_linear.setOnClickListener(listen);
	}

	public void setRightImgVisibile(int visibile) {
		header_title_right_img.setVisibility(visibile);
	}

	public void setLeftImgVisibile(int visibile) {
		header_title_left_img.setVisibility(visibile);
	}

	public void setRightTvVisibile(int visibile) {
		header_title_right_tv.setVisibility(visibile);
	}

	public void setLeftTvVisibile(int visibile) {
		header_title_left_tv.setVisibility(visibile);
	}

	/**
	 * Only this overload also moves the title with a left padding of -30 pixels, and that padding
	 * stays after the text changes or is hidden.
	 */
	public void setLetfTvText(String txt) {
		header_title.setPadding(-30, 0, 0, 0);
		header_title_left_tv.setVisibility(View.VISIBLE);
		header_title_left_tv.setText(txt);
	}

	public void setLetfTvText(int resource) {
		header_title_left_tv.setVisibility(View.VISIBLE);
		header_title_left_tv.setText(activity.getResources()
				.getString(resource));
	}

	/**
	 * The String overload also applies SSApplication.tvtype; the int overload below keeps the
	 * current typeface.
	 */
	public void setRightTvText(String txt) {
		header_title_right_tv.setVisibility(View.VISIBLE);
		header_title_right_tv.setText(txt);
		header_title_right_tv.setTypeface(SSApplication.tvtype);
	}

	public void setRightTvText(int resource) {
		header_title_right_tv.setVisibility(View.VISIBLE);
		header_title_right_tv.setText(activity.getResources()
				.getString(resource));
	}

	public void setLeftTvOnClickListener(View.OnClickListener listener) {
		header_title_left_linear.setOnClickListener(listener);
	}

	public void setRightTvOnClickListener(View.OnClickListener listen) {
		header_title_right_linear.setOnClickListener(listen);
	}

	public void setLeftTvTextColor(String color) {
		header_title_left_tv.setTextColor(Color.parseColor(color));
	}
	
	public void setRightTvTextColor(String color) {
		header_title_right_tv.setTextColor(Color.parseColor(color));
	}

	public void setLeftTvTextSize(float size) {
		header_title_left_tv.setTextSize(size);
	}

	public void setRightTvTextSize(float size) {
		header_title_right_tv.setTextSize(size);
	}
}
