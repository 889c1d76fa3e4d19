/*
 * Shows the points rules screen. onCreate sets the layout, applies the shared SSApplication.tvtype
 * typeface to the fourteen labels jifen_tv1 to jifen_tv14, and sets up a top bar titled 积分 whose
 * back image finishes the activity.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.topbar.TopBarManager;

/**
 *积分规则 
 */
public class JifenActivity extends Activity {

	private TopBarManager mTopBarManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_jifen);
		
		initView();
		
		initTopbar();
	}

	private void initView() {
		// initView is called from onCreate on the main thread, so runOnUiThread runs this Runnable
		// at once. Each lookup assumes the layout holds a TextView with that id; otherwise the
		// cast or the call fails.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				( (TextView) findViewById(R.id.jifen_tv1)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv2)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv3)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv4)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv5)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv6)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv7)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv8)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv9)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv10)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv11)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv12)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv13)).setTypeface(SSApplication.tvtype);
				( (TextView) findViewById(R.id.jifen_tv14)).setTypeface(SSApplication.tvtype);
			}
		});
	}

	private void initTopbar() {
		View view=findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the activity returns to whatever screen started it.
				finish();
			}
		});
		
		mTopBarManager.setChannelText("积分");
	}
}
