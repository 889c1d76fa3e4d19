/*
 * Shows the user's collected projects a page at a time, appending each page to temp_list, the
 * single list the adapter is built on. getMyCollecteProject posts "userid" and page. On a "200"
 * reply it adds the rows, builds the adapter on first use or notifies it, and binds a click that
 * opens AllchipKindListDetailActivity for the tapped row. MyListener's refresh drops temp_list and
 * loveAdapter so the next reply starts over. An empty accumulated list hides the refresh view and
 * shows my_love_linearlayout instead.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.person.adapter.MyLoveAdapter;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.pullable.PullToRefreshLayout;
import com.ss.app.customviews.pullable.PullableListView;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the user's collected projects in a pull-to-refresh list. Refresh asks for page 1 again,
 * load-more for the next page.
 */
public class MyLoveActivity extends Activity {
	private PullToRefreshLayout refresh_view;
	private PullableListView listView;
	
	private LinearLayout my_love_linearlayout;
	private Activity mActivity;
	private MyLoveAdapter loveAdapter;
	private List<Map> list;
	private TopBarManager mTopBarManager;
	/**
	 * Page number sent with the next request; it starts at 1.
	 */
	private int page = 1;
	/**
	 * Every row received since the last refresh. The adapter holds this same list, so rows
	 * appended to it show after notifyDataSetChanged.
	 */
	private ArrayList<Map> temp_list;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_my_love);
		mActivity = this;
		// The request is started before initListview, yet its reply handler uses refresh_view,
		// my_love_linearlayout and listView, which initListview assigns.
		getMyCollecteProject();
		initListview();
		initTopbar();
	}

	private void initListview() {
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
		my_love_linearlayout = (LinearLayout) findViewById(R.id.my_love_linearlayout);
		listView = (PullableListView) findViewById(R.id.allchip_activity_kindlist_gv);
		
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
		mTopBarManager.setChannelText("我的喜欢");
	}

	/* 我的喜欢 */
	private void getMyCollecteProject() {
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("page", page);

		HttpUtil.postTask(mActivity,
				new HttpUtil.NetTask<String>() {
					@Override
					public String execute() throws Exception {
						return PersonService.getInstance()
								.getMyCollecteProject(postValue);
					}

				}, new HttpUtil.UiTask<String>() {
					public void execute(String result, Exception e) {
						// Recreated here after a refresh has set it to null, so a new page 1
						// starts from an empty list.
						if (temp_list == null) {
							temp_list = new ArrayList<Map>();
						}
						try {
							// A null or empty result skips every branch, so nothing is shown or
							// toasted.
							if (!SSContant.getInstance().isNull(result)) {
								Map result_map = SSContant.getInstance()
										.getMap(result);
								System.out.println("code ================= "
										+ result_map.get("code").toString());
								if ("200".equals(result_map.get("code")
										.toString())) {
									list = SSContant.getInstance().getList(
											result_map.get("data").toString()); // 解析的list
									// Pages accumulate: with 10 rows on page 1 and 10 on page 2,
									// temp_list holds 20 after the load-more reply.
									temp_list.addAll(list);
									
									// An empty result swaps the whole refresh view for the empty
									// view, as a non-200 reply does.
									if (temp_list != null && temp_list.size() < 1) {
										refresh_view.setVisibility(View.GONE);
										my_love_linearlayout.setVisibility(View.VISIBLE);
									}

									// The adapter is built once per refresh. Later responses only notify it of
									// changes.
									if (loveAdapter == null) {
										loveAdapter = new MyLoveAdapter(mActivity,
												temp_list);
										listView.setAdapter(loveAdapter);
									} else {
										loveAdapter.notifyDataSetChanged();
									}
									
									// Rebound on every success. The click reads the tapped row from the
									// list's own adapter, which a refresh keeps until its reply, and
									// needs "cfid" and "name" in each row.
									listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
											Intent intent = new Intent(mActivity,AllchipKindListDetailActivity.class);
											intent.putExtra("cfid", ((Map) arg0.getItemAtPosition(arg2)).get("cfid").toString());
											intent.putExtra("sort_name", ((Map) arg0.getItemAtPosition(arg2)).get("name").toString());
											startActivity(intent);
										}
									});
		
								} else {
									// A non-200 reply with nothing yet loaded shows the empty
									// view. With rows already shown, as after a failed load-more
									// page, the list stays and only the server's "msg" is toasted.
									if (temp_list != null && temp_list.size() < 1) {
										refresh_view.setVisibility(View.GONE);
										my_love_linearlayout.setVisibility(View.VISIBLE);
									} else {
										if (loveAdapter != null) {
											loveAdapter.notifyDataSetChanged();
										}
									}
									Toast.makeText(mActivity,
											result_map.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception ee) {
							ee.printStackTrace();
							Toast.makeText(mActivity, "请求服务器失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, true);
	}

	/**
	 * Both actions wait 100 ms on a Handler before running. Each marks the pull finished right
	 * after starting the request, not when its reply arrives.
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					page = 1;
					if (temp_list != null) {
						temp_list = null;
					}
					// With the adapter cleared, the next successful reply builds a new one over
					// the new temp_list and sets it on the list view.
					loveAdapter = null;
					getMyCollecteProject();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// page only changes here and in onRefresh, and is sent with "userid".
					page++;
					getMyCollecteProject();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
}
