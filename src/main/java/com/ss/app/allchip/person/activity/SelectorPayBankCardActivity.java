/*
 * Shows the screen for choosing the bank card to top up with; its only actions are a back arrow
 * that finishes the activity and a row that opens AddBankCardActivity.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.app.R;
import com.ss.app.topbar.TopBarManager;

/**
 * 描述：(我的-充值-选择提交的银行卡)
 */
public class SelectorPayBankCardActivity extends Activity {
	private TopBarManager mTopBarManager;
	private Activity mActivity;
	//views
	private RelativeLayout add_bankcard_rel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_select_pay_bankcard);
		// Kept so the anonymous click listener can use this activity as the intent context; it is
		// set before initView attaches that listener.
		mActivity = this;
		initView();
		initTopbar();
	}
	
	private void initView() {
		add_bankcard_rel = (RelativeLayout) findViewById(R.id.add_bankcard_rel);
		add_bankcard_rel.setOnClickListener(listener);
	}
	
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						finish();
					}
				});
		mTopBarManager.setChannelText("选择充值银行卡");
	}

	// 单击事件
	private View.OnClickListener listener = new View.OnClickListener() {
		// The listener is a field initialised when the activity is constructed, so it already
		// exists when initView attaches it; clicks from other ids fall through untouched.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_bankcard_rel:
				Intent intent = new Intent(mActivity, AddBankCardActivity.class);
				mActivity.startActivity(intent);
				break;
			}
		}
	};
}
