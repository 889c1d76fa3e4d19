/*
 * Shows a screen of fixed labels and a button row that opens AddHireTimeInfoActivity. onCreate
 * inflates the layout before initUI and initTopbar, because both look up views by id and need that
 * layout in place. initUI binds the five value text views, sends clicks on the button row to this
 * activity's onClick, and applies the shared SSApplication.tvtype typeface to those five views and
 * six more labels. initTopbar sets the back image, a handler that finishes the screen, and the
 * title.
 */
package com.ss.app.hiretime.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.topbar.TopBarManager;

/**
 * 人才市场模块:发单详单界面
 */
public class HireTimeHomeHelpActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Holds this activity, set in onCreate; onClick uses it as the Context and launcher for the
	 * next screen.
	 */
	private Activity mActivity;

	/** 头部布局管理器 */
	private TopBarManager mTopBarManager;
	/** 点击进入发布界面的按钮(用户 需要）*/
	private LinearLayout hiretime_home_help_linearlayout;
	/** 时间点 */
	private TextView hiretime_home_help_date_tv;
	/** 工作 */
	private TextView hiretime_home_help_work_tv;
	/** 性別 */
	private TextView hiretime_home_help_sex_tv;
	/** 地址 */
	private TextView hiretime_home_help_address_tv;
	/** 价钱 */
	private TextView hiretime_home_help_price_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initUI and initTopbar, since both find their views inside this layout.
		setContentView(R.layout.hiretime_activity_home_help);
		mActivity = this;
		initUI();
		initTopbar();
	}

	/**
	 * 顶部布局
	 */
	private void initTopbar() {
		View topbar = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(topbar, this);
		mTopBarManager.setLeftImgBg(R.drawable.bwzrc_12);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to whichever activity started it.
				finish();
			}
		});
		mTopBarManager.setChannelText("帮我找人才");
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		// 发布按钮
		hiretime_home_help_linearlayout = (LinearLayout) findViewById(R.id.hiretime_home_help_linearlayout);
		// Sends taps on the row to this activity's onClick, which dispatches on the view id.
		hiretime_home_help_linearlayout.setOnClickListener(this);
		// 时间点
		hiretime_home_help_date_tv = (TextView) findViewById(R.id.hiretime_home_help_date_tv);
		// 工作
		hiretime_home_help_work_tv = (TextView) findViewById(R.id.hiretime_home_help_work_tv);
		// 性別
		hiretime_home_help_sex_tv = (TextView) findViewById(R.id.hiretime_home_help_sex_tv);
		// 地址
		hiretime_home_help_address_tv = (TextView) findViewById(R.id.hiretime_home_help_address_tv);
		// 价钱
		hiretime_home_help_price_tv = (TextView) findViewById(R.id.hiretime_home_help_price_tv); 
		
		
		// initUI is called from onCreate on the main thread, so Activity.runOnUiThread runs this
		// body at once instead of posting it for later.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hiretime_home_help_date_tv.setTypeface(SSApplication.tvtype);
				hiretime_home_help_work_tv.setTypeface(SSApplication.tvtype);
				hiretime_home_help_sex_tv.setTypeface(SSApplication.tvtype);
				hiretime_home_help_address_tv.setTypeface(SSApplication.tvtype);
				hiretime_home_help_price_tv.setTypeface(SSApplication.tvtype);
				
				// These six labels are looked up as locals because nothing else in the class
				// touches them again.
				TextView hiretime_tv1 = (TextView) findViewById(R.id.hiretime_tv1);
				hiretime_tv1.setTypeface(SSApplication.tvtype);
				
				TextView hiretime_tv2 = (TextView) findViewById(R.id.hiretime_tv2);
				hiretime_tv2.setTypeface(SSApplication.tvtype);
				
				TextView hiretime_tv3 = (TextView) findViewById(R.id.hiretime_tv3);
				hiretime_tv3.setTypeface(SSApplication.tvtype);
				
				TextView hiretime_tv4 = (TextView) findViewById(R.id.hiretime_tv4);
				hiretime_tv4.setTypeface(SSApplication.tvtype);
				
				TextView hiretime_tv5 = (TextView) findViewById(R.id.hiretime_tv5);
				hiretime_tv5.setTypeface(SSApplication.tvtype);
				
				TextView hiretime_tv6 = (TextView) findViewById(R.id.hiretime_tv6);
				hiretime_tv6.setTypeface(SSApplication.tvtype);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Only the button row registers this listener, so the single case covers every click it
		// receives; any other id falls through the switch and does nothing.
		switch (v.getId()) {
		case R.id.hiretime_home_help_linearlayout:// 发布按钮
			// 跳转到发单界面
			Intent mIntent = new Intent(mActivity,
					AddHireTimeInfoActivity.class);
			mActivity.startActivity(mIntent);
			break;
		}
	}

}
