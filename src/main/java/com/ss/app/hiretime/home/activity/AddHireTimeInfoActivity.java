/*
 * Collects an employer's search criteria on one screen: job, who it is for, place and hourly
 * price. Each row opens a picker with startActivityForResult, passing the current label where the
 * picker uses it. onActivityResult copies the returned extra into the matching TextView. The start
 * button opens the nearby list without waiting for a result. Every label gets the application
 * typeface SSApplication.tvtype.
 */
package com.ss.app.hiretime.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.topbar.TopBarManager;

/**
 * 雇主创建页
 * */
public class AddHireTimeInfoActivity extends Activity implements
		View.OnClickListener {
	/**
	 * 想找什么职位
	 */
	private RelativeLayout hiretime_rel1;
	/**
	 * 给谁找
	 */
	private RelativeLayout hiretime_rel2;
	/**
	 * 想找什么地点
	 */
	private RelativeLayout hiretime_rel3;
	/**
	 * 想找什么价格
	 */
	private RelativeLayout hiretime_rel4;
	/**
	 * 开始找兼职
	 */
	private Button begin_find_btn;
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	/**
	 * tv6 to tv9 show the chosen job, target person, place and price, in the order
	 * onActivityResult fills them.
	 */
	private TextView hiretime_tv6, hiretime_tv7, hiretime_tv8, hiretime_tv9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_home_add_hiretime_info);
		mActivity = this;
		initUI();
		initTopbar();
	}

	private void initTopbar() {
		View topbar = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(topbar, this);
		mTopBarManager.setLeftImgBg(R.drawable.bwzrc_12);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("帮我找人才");
	}

	private void initUI() {

		begin_find_btn = (Button) findViewById(R.id.begin_find_btn);
		begin_find_btn.setOnClickListener(this);

		hiretime_rel1 = (RelativeLayout) findViewById(R.id.hiretime_rel1);
		hiretime_rel1.setOnClickListener(this);

		hiretime_rel2 = (RelativeLayout) findViewById(R.id.hiretime_rel2);
		hiretime_rel2.setOnClickListener(this);
		hiretime_rel3 = (RelativeLayout) findViewById(R.id.hiretime_rel3);
		hiretime_rel3.setOnClickListener(this);
		hiretime_rel4 = (RelativeLayout) findViewById(R.id.hiretime_rel4);
		hiretime_rel4.setOnClickListener(this);
		hiretime_tv6 = (TextView) findViewById(R.id.hiretime_tv6);
		hiretime_tv7 = (TextView) findViewById(R.id.hiretime_tv7);
		hiretime_tv8 = (TextView) findViewById(R.id.hiretime_tv8);
		hiretime_tv9 = (TextView) findViewById(R.id.hiretime_tv9);
		// Called from onCreate on the main thread, so runOnUiThread runs the block at once instead
		// of posting it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hiretime_tv6.setTypeface(SSApplication.tvtype);
				hiretime_tv7.setTypeface(SSApplication.tvtype);
				hiretime_tv8.setTypeface(SSApplication.tvtype);
				hiretime_tv9.setTypeface(SSApplication.tvtype);

				((TextView) findViewById(R.id.hiretime_tv1))
						.setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.hiretime_tv2))
						.setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.hiretime_tv3))
						.setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.hiretime_tv4))
						.setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.hiretime_tv5))
						.setTypeface(SSApplication.tvtype);

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Request codes 1, 2, 3 and 4 go to the job, sex, address and price pickers.
		switch (v.getId()) {
		case R.id.hiretime_rel1:
			Intent in = new Intent(mActivity,
					AddHireTimeInfoFindWorkActivity.class);
			// The job picker maps this text back to a list index to mark the previous choice.
			in.putExtra("workname", hiretime_tv6.getText().toString());
			mActivity.startActivityForResult(in, 1);
			break;
		case R.id.hiretime_rel2:
			Intent in2 = new Intent(mActivity, AddHireTimeInfoSexActivity.class);
			in2.putExtra("sexname", hiretime_tv7.getText().toString());
			mActivity.startActivityForResult(in2, 2);
			break;
		case R.id.hiretime_rel3:
			Intent in3 = new Intent(mActivity,
					AddHireTimeInfoSelectorAddressActivity.class);
			// The address picker is started with no current value.
			mActivity.startActivityForResult(in3, 3);
			break;
		case R.id.hiretime_rel4:
			Intent in4 = new Intent(mActivity, AddHireTimeInfoPriceActivity.class);
			in4.putExtra("price", hiretime_tv9.getText().toString());
			mActivity.startActivityForResult(in4, 4);
			break;
		case R.id.begin_find_btn:
			// Started with startActivity, so no result comes back to onActivityResult from this
			// screen.
			Intent in5 = new Intent(mActivity, HireTimeHomeNearByListActivity.class);
			mActivity.startActivity(in5);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch uses the result code the picker sets; the job picker sets 1 with "work_name". A
		// cancelled picker returns RESULT_CANCELED (0), which matches no case and leaves every
		// label unchanged.
		switch (resultCode) {
		case 1:
			String workname = data.getExtras().getString("work_name")
					.toString();
			hiretime_tv6.setText(workname);
			break;
		case 2:
			String sexName = data.getExtras().getString("sex_name").toString();
			hiretime_tv7.setText(sexName);
			break;
		case 3:
			hiretime_tv8.setText(data.getExtras().getString("address"));
			break;
		case 4:
			String price = data.getExtras().getString("price").toString();
			// Example: a returned "50" shows as "50/小时", and that full text is what the next tap
			// on the price row sends as "price".
			hiretime_tv9.setText(price + "/小时");
			break;
		}
	}

}
