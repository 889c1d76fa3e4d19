/*
 * Shows the account detail page: it loads a static layout and sets up a top bar with a back button
 * and the title "账户明细". It has no data loading or other logic.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ss.app.R;
import com.ss.app.topbar.TopBarManager;

/**
 * 账户明细
 *
 */
public class BillDetailActivity extends Activity {
	Activity mActivity;
 	private TopBarManager mTopBarManager; //顶部导行条类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_bill_detail);
		mActivity = this;

		initTopbar();
	}

	private void initTopbar(){
		View view = findViewById(R.id.topbar);
		// mActivity is assigned in onCreate before this call, so the manager receives this
		// activity.
		mTopBarManager = new TopBarManager(view,mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("账户明细");
	}
}
