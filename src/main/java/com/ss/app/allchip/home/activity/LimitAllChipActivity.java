/*
 * Lists the time-limited projects. onCreate finds the ListView and the empty-state view and sets
 * the back button and title, then initGv requests AllchipHomeService.getProject(1) through
 * HttpUtil.postTask. The callback parses the reply with SSContant; on code "200" it hides the
 * empty view and hands the data list to a LimitAllChipAdapter, otherwise it shows the empty view
 * and the server's msg.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.home.adapter.LimitAllChipAdapter;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.customviews.pullable.PullToRefreshLayout;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;

import java.util.List;
import java.util.Map;

public class LimitAllChipActivity extends Activity {
	Activity mActivity;
	/**
	 * Rows parsed from the reply's data field; the adapter receives this list when it is first
	 * created.
	 */
	private List<Map> data_map;// 数据
	private LimitAllChipAdapter mAdapter;
	private TopBarManager mTopBarManager;
	private ListView allchip_activity_limit_lv;
	private PullToRefreshLayout refresh_view;
	/**
	 * Empty-state view, hidden on a successful reply and shown on any other code; its visibility
	 * is left alone when the result is judged null or parsing throws.
	 */
	private View layout_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_limit);
		mActivity = this;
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
		mTopBarManager.setChannelText("限时抢筹");
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		allchip_activity_limit_lv = (ListView) findViewById(R.id.allchip_activity_limit_lv);
		layout_null = findViewById(R.id.layout_null);
	}

	private void initGv() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getProject(1);
			}

		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					// When isNull reports true the callback does nothing, so the list stays empty
					// without a toast.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							layout_null.setVisibility(View.GONE);
							data_map = SSContant.getInstance().getList(
									result_map.get("data").toString());
							// The adapter is built on the first successful reply; the else branch
							// only refreshes an adapter that already exists.
							if (mAdapter == null) {
								mAdapter = new LimitAllChipAdapter(mActivity,
										data_map);
								allchip_activity_limit_lv.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							layout_null.setVisibility(View.VISIBLE);
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}, true);
	}
}
