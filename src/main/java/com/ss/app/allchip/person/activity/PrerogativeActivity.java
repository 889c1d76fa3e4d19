/*
 * Shows the privileges page: a fixed layout whose four text views get the app-wide typeface from
 * SSApplication, under a top bar titled 特权 whose back icon closes the screen; no data is loaded or
 * passed in.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.topbar.TopBarManager;

/** 特权页
 * 
 */
public class PrerogativeActivity extends Activity {
	private TopBarManager mTopBarManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_prerogative);
		initView();
		initTopbar();
	}
	
	private void initView() {
		// onCreate runs on the main thread, so this runnable executes immediately.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		TextView pg_tv1 = (TextView) findViewById(R.id.pg_tv1);
        		pg_tv1.setTypeface(SSApplication.tvtype);
        		TextView pg_tv2 = (TextView) findViewById(R.id.pg_tv2);
        		pg_tv2.setTypeface(SSApplication.tvtype);
        		TextView pg_tv3 = (TextView) findViewById(R.id.pg_tv3);
        		pg_tv3.setTypeface(SSApplication.tvtype);
        		TextView pg_tv4 = (TextView) findViewById(R.id.pg_tv4);
        		pg_tv4.setTypeface(SSApplication.tvtype);
            }
        });
	}
	
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("特权");
	}
	
}
