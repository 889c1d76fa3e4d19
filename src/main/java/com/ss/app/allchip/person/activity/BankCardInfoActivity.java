/*
 * Shows a fixed bank card information page. onCreate loads the layout, then initView sets the
 * app-wide typeface on the twelve text views bk_tv1 to bk_tv12, and initTopbar sets up the top
 * bar. Nothing is loaded from the network, and the text comes from the layout itself.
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
 * 银行卡信息
 *
 */
public class BankCardInfoActivity extends Activity {
 	private TopBarManager mTopBarManager; //顶部导行条类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_bankcard_info);
		initView();
		initTopbar();
	}

	private void initView(){

		// Called from onCreate on the main thread, so the Runnable runs at once. A text view id
		// missing from the layout would make findViewById return null here.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) findViewById(R.id.bk_tv1)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv2)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv3)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv4)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv5)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv6)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv7)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv8)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv9)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv10)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv11)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.bk_tv12)).setTypeface(SSApplication.tvtype);


			}
		});
	}

	private void initTopbar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view,this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		// The back image only finishes this activity, returning to whichever screen started it.
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sets the title shown in the top bar.
		mTopBarManager.setChannelText("银行卡信息");
	}
}
