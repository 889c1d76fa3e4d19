/*
 * Collects a cardholder name, bank card number and mobile number, checks them, and passes them on
 * to MessageVerifyActivity. The button listener reads the three fields on each tap and stops at
 * the first failing check with a toast. On success it sends the values as intent extras and
 * finishes this screen, so going back from the next screen does not return here.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.ToastUtil;

public class AddBankCardActivity extends Activity {
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private EditText edittext1, edittext2, edittext3;
	private Button add_bankcard_btn;
	private String band_name, bankcardid, band_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_add_bankcard);

		mActivity = this;

		initView();
		initTopbar();
	}

	private void initView() {
		edittext1 = (EditText) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		edittext3 = (EditText) findViewById(R.id.edittext3);
		add_bankcard_btn = (Button) findViewById(R.id.add_bankcard_btn);
		add_bankcard_btn.setOnClickListener(listener);

		// onCreate calls this on the main thread, so the typefaces are applied immediately. The
		// label views are looked up locally because nothing else in the class uses them.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				TextView tv1 = (TextView) findViewById(R.id.tv1);
				tv1.setTypeface(SSApplication.tvtype);
				
				TextView tv2 = (TextView) findViewById(R.id.textview1);
				tv2.setTypeface(SSApplication.tvtype);
				
				TextView tv3 = (TextView) findViewById(R.id.textview2);
				tv3.setTypeface(SSApplication.tvtype);
				
				TextView ttv3 = (TextView) findViewById(R.id.textview3);
				ttv3.setTypeface(SSApplication.tvtype);
				
				add_bankcard_btn.setTypeface(SSApplication.tvtype);
				
				edittext1.setTypeface(SSApplication.tvtype);
				edittext2.setTypeface(SSApplication.tvtype);
				edittext3.setTypeface(SSApplication.tvtype);
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_bankcard_btn:
				band_name = edittext1.getText().toString();
				bankcardid = edittext2.getText().toString();
				band_mobile = edittext3.getText().toString();
				// Checks run in field order and only the first failure is reported; for example, a
				// one-character name is rejected before the card number is even looked at.
				if (band_name.equals("") || band_name.length() < 2) {
					ToastUtil.showToast(mActivity, "请填写真实的姓名！");
					return;
				} else if (bankcardid.equals("")) {
					ToastUtil.showToast(mActivity, "请填写银行卡号！");
					return;
				} else if (band_mobile.equals("") || band_mobile.length() < 11
						|| band_mobile.length() > 11) {
					ToastUtil.showToast(mActivity, "请填写真实手机号！");
					return;
				} else {
					Intent intent = new Intent(mActivity,
							MessageVerifyActivity.class);
					intent.putExtra("band_name", band_name);
					intent.putExtra("bankcardid", bankcardid);
					intent.putExtra("band_mobile", band_mobile);
					mActivity.startActivity(intent);
					// Finishing right after the start removes this form from the back stack, so
					// the typed values survive only in the intent extras.
					mActivity.finish();
				}
				break;

			default:
				break;
			}
		}
	};

	private void initTopbar() {
		View toplayout = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(toplayout, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("添加银行卡");

	}

}
