/*
 * Lists the options that getProjectReturn gives for the project in the cfid extra, and starts the
 * order flow for the option the user taps. initdata posts the request through HttpUtil.postTask,
 * appends the parsed data to temp_list and, on the first success, builds SupporterGoAdapter over
 * that same list. The adapter's item callback checks the login first and then the surplus_time
 * extra, before opening SureOrderActivity with the chosen item and closing this screen.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ss.app.LoginActivity;
import com.ss.app.R;
import com.ss.app.allchip.home.adapter.SupporterGoAdapter;
import com.ss.app.allchip.home.adapter.SupporterGoAdapter.ItemElementListener;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 选择档位 */
public class SupporterGoActivity extends Activity {
	Activity mActivity;
	private TopBarManager mTopBarManager;

	private ListView allchip_activity_support_lv;
	private SupporterGoAdapter mAdapter;

	protected ArrayList<Map> temp_list;
	private String cfid = "";
	/**
	 * Only the exact string "0" blocks support; null or any other value lets the order go ahead.
	 */
	private String surplus_time = "";

	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_home_kindlist_support);
		this.mActivity = this;

		Intent intent = this.getIntent();
		cfid = intent.getStringExtra("cfid");
		surplus_time = intent.getStringExtra("surplus_time");

		bitmapUtils = new BitmapUtils(mActivity);

		initUI();
		initTopbar();

		initdata();
	}

	private void initTopbar() {
		View view = this.findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, SupporterGoActivity.this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("选择档位");

	}

	private void initUI() {

		allchip_activity_support_lv = (ListView) findViewById(R.id.allchip_activity_support_lv);

	}

	/** 查询支持者项目结果回报 */
	private void initdata() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {

				return AllchipHomeService.getInstance().getProjectReturn(cfid);
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {
				// The list is created lazily and results are appended to it, so a repeated call
				// would add to the earlier rows rather than replace them.
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							List<Map> data_list = SSContant.getInstance().getList(result_map.get("data").toString());
							temp_list.addAll(data_list);
							// The adapter wraps temp_list itself, so notifyDataSetChanged on later
							// calls shows the appended rows. The position passed to the callback
							// indexes this same list.
							if (mAdapter == null) {
								mAdapter = new SupporterGoAdapter(bitmapUtils, mActivity, temp_list);
								allchip_activity_support_lv.setAdapter(mAdapter);

								// 支持项目
								mAdapter.setListener(new ItemElementListener() {

									@Override
									public void OnClick(int position) {

										// Without a stored user id, the login screen opens and
										// this screen stays, so the user can tap the item again
										// after logging in.
										if (SSContant.getInstance().isNull(UserInfoContext.getUser_ID(mActivity))) {
											Intent intent = new Intent();
											intent.setClass(mActivity, LoginActivity.class);
											startActivity(intent);
										} else {

											if ("0".equals(surplus_time)) {
												// 倒计时为0

												Toast.makeText(
														mActivity,
														"此项目已经结束，不能支持", Toast.LENGTH_SHORT)
														.show();

											} else {
												Intent intent = new Intent(mActivity, SureOrderActivity.class);
												Map map = temp_list.get(position);
												// The chosen item map is sent as a JSON string under
												// map_data, together with cfid, for
												// SureOrderActivity to read.
												intent.putExtra("map_data", SSContant.getInstance().MapToJsonStr(map));
												intent.putExtra("cfid", cfid);
												// If SureOrderActivity is already in the task, the
												// activities above it are cleared and that instance
												// receives this intent instead of a second copy
												// being stacked.
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												finish();
											}
										}
									}
								});

							} else {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, true);
	}
}
