/*
 * Shows the list titled 喜欢者列表 for one cfid. The "cfid" extra read in onCreate is sent to
 * AllchipHomeService.getCollecter inside HttpUtil.postTask, and the callback parses the reply with
 * SSContant. On code "200" the data list goes to a LoverListAdapter on the ListView; any other
 * code shows the server's msg and leaves the list as it was.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.home.adapter.LoverListAdapter;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;

import java.util.List;
import java.util.Map;

public class LoverListActivity extends Activity {
	Activity mActivity;
	private List<Map> data_map;// 数据
	private LoverListAdapter mAdapter;
	private TopBarManager mTopBarManager;
	private ListView allchip_activity_kindlist_gv;
	/**
	 * Read from the "cfid" extra before initGv runs, since the request sends it; null if the extra
	 * is missing.
	 */
	private String cfid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_loverlist);
		mActivity = this;
		cfid = getIntent().getStringExtra("cfid");
		initUI();
		initTopbar();// 初始化titlebar
		initGv();
	}

	/**
	 * 初始化Titlebar
	 */
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("喜欢者列表");
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		allchip_activity_kindlist_gv = (ListView) findViewById(R.id.allchip_activity_kindlist_gv);
	}

	private void initGv() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getCollecter(cfid);
			}

		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					// A result that isNull reports true for is ignored: no rows and no toast.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							data_map = SSContant.getInstance().getList(
									result_map.get("data").toString());
							// The first successful reply creates the adapter with the parsed list;
							// any later reply only calls notifyDataSetChanged on it.
							if (mAdapter == null) {
								mAdapter = new LoverListAdapter(mActivity,
										data_map);
								allchip_activity_kindlist_gv.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					// Parse failures, a missing code or msg key, and any other exception in this
					// block end here with a generic toast.
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}, true);
	}
}
