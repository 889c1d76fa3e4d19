/*
 * Shows a keyword search as a paged grid. The keyword comes from the intent extra "content" and
 * can be replaced from the keyboard. initGv posts AllchipHomeService.search(content, page, limit)
 * through HttpUtil and appends each returned page to temp_list, which mAdapter shows. A new search
 * or a pull-refresh sets page to 1 and nulls temp_list and mAdapter first, so the next response
 * rebuilds the list. Load-more only increments page, so rows are appended. Three header dropdowns
 * (kind, sort, status) share PopwindowUtil and are kept mutually exclusive, and the kind list is
 * fetched from the trade endpoint each time it opens.
 */
package com.ss.app.allchip.home.activity.seach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.home.adapter.AllchipHomeKindlistAdapter;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.customviews.pullable.PullToRefreshLayout;
import com.ss.app.customviews.pullable.PullableGridView;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.PopupwindowAdapter;
import com.ss.app.utils.PopwindowUtil;
import com.ss.app.utils.SSContant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeachListActivity extends Activity implements View.OnClickListener {
	private EditText search_input_et;
	private TextView search_btn_iv;
	private RelativeLayout kindlist_rela_kind;
	private RelativeLayout kindlist_rela_status;
	private RelativeLayout kindlist_rela_sort;
	private TextView status_radio_layout;
	private TextView sort_radio_layout;
	private TextView kind_radio_layout;
	private PopupWindow kind_popupwindow;
	private TopBarManager mTopBarManager;
	private PopupWindow status_popupwindow;
	private PopupWindow sort_popupwindow;
	private PullableGridView allchip_activity_kindlist_gv;
	private PullToRefreshLayout refresh_view;
	/**
	 * Rows gathered across pages. Null means start over, and the next initGv response creates a
	 * new list.
	 */
	protected ArrayList<Map> temp_list;
	/**
	 * When null, the next successful response creates a new adapter over temp_list and binds it to
	 * the grid. Otherwise that response only notifies the existing adapter.
	 */
	private AllchipHomeKindlistAdapter mAdapter;
	/**
	 * 1-based sort choice, set to position + 1 in the sort dropdown and passed to its
	 * PopupwindowAdapter as the third argument.
	 */
	private int sort = 1;
	/**
	 * Page that initGv requests. It is reset to 1 by a new search or a refresh and incremented by
	 * load-more.
	 */
	private int page = 1;
	private int limit = 10;
	/**
	 * 1-based status choice, set the same way as sort by the status dropdown.
	 */
	private int status = 1;
	private String content;
	/**
	 * 1-based position in the fetched trade list. It stays 0 until a kind is picked.
	 */
	private int tradeid;
	/**
	 * Shown on the kind label and forwarded to the detail screen as the "sort_name" extra.
	 */
	private String sort_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_home_seach_kindlist);
		mActivity = this;
		// Read before initUI and initGv, because both use content: one fills the edit box, the
		// other sends it as the keyword.
		content = getIntent().getStringExtra("content");
		initUI();
		initGv();
	}

	/**
	 * Context for HTTP tasks, adapters, popups and intents, including those built inside anonymous
	 * classes.
	 */
	Activity mActivity;

	private void initUI() {
		findViewById(R.id.radioGroup2).setVisibility(View.GONE);
		mTopBarManager = new TopBarManager(findViewById(R.id.topbar), this);
		search_input_et = (EditText) findViewById(R.id.search_input_et);
		search_input_et.setText(content);
		search_btn_iv = (TextView) findViewById(R.id.search_btn_iv);
		search_btn_iv.setOnClickListener(this);
		// A single-line text input with the search IME action gives the keyboard the search key
		// that the listener below handles.
		search_input_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search_input_et.setInputType(InputType.TYPE_CLASS_TEXT);
		search_input_et
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 键盘搜索键：用新关键字重新查询第一页
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// The typed text goes through replaceBlank before it becomes the new
							// keyword.
							content = SSContant.getInstance().replaceBlank(search_input_et.getText().toString());
							// Nulling the adapter and list stops the new results from being
							// appended to the old keyword's rows.
							mAdapter = null;
							temp_list = null;
							page = 1;
							refresh_view.setVisibility(View.VISIBLE);
							initGv();
						}
						// Returning false leaves the default editor-action handling in place.
						return false;
					}
				});
		// 设置图片字体
		search_btn_iv.setTypeface(SSApplication.tvtype);
		kind_radio_layout = (TextView) findViewById(R.id.kind_radio_layout);
		kind_radio_layout.setText(sort_name);
		sort_radio_layout = (TextView) findViewById(R.id.sort_radio_layout);
		status_radio_layout = (TextView) findViewById(R.id.status_radio_layout);
		// 分化分类
		kindlist_rela_kind = (RelativeLayout) findViewById(R.id.kindlist_rela_kind);
		kindlist_rela_kind.setOnClickListener(this);
		// 排序
		kindlist_rela_sort = (RelativeLayout) findViewById(R.id.kindlist_rela_sort);
		kindlist_rela_sort.setOnClickListener(this);
		// 状态
		kindlist_rela_status = (RelativeLayout) findViewById(R.id.kindlist_rela_status);
		kindlist_rela_status.setOnClickListener(this);
		refresh_view = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refresh_view.setOnRefreshListener(new MyListener());
		allchip_activity_kindlist_gv = (PullableGridView) findViewById(R.id.allchip_activity_kindlist_gv);
	}

	/**
	 * Fetches page number page on a background task, then merges it into the grid on the UI task.
	 * Callers set page first, and they null temp_list and mAdapter when they want a fresh list
	 * rather than more rows.
	 */
	private void initGv() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().search(content, page,
						limit);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception ex) {
				// Recreated here after a reset, so the first response after a reset starts from an
				// empty list.
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					// A null or empty response changes nothing: no toast, and the grid is left as
					// it was.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// The code is compared as the string "200". A missing code, msg or data
						// key throws, and the catch below shows the failure toast.
						String state = result_map.get("code").toString();
						if ("200".equals(state)) {
							List<Map> data_map = SSContant.getInstance()
									.getList(result_map.get("data").toString());
							// Pages accumulate. For example, page 1 with 10 rows and page 2 with 4
							// rows leave 14 rows in temp_list.
							temp_list.addAll(data_map);
							// An empty result hides the grid; a new keyword search shows it again.
							if (temp_list.size() < 1) {
								refresh_view.setVisibility(View.GONE);
							}
							// An existing adapter already holds this same temp_list object, so a
							// notify is enough. After a reset, temp_list is a new object and needs
							// a new adapter.
							if (mAdapter == null) {
								mAdapter = new AllchipHomeKindlistAdapter(
										mActivity, temp_list);
								allchip_activity_kindlist_gv.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							// Re-registered on every successful load. It reads the row from the
							// grid's adapter, so position indexes the list shown.
							allchip_activity_kindlist_gv
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											Intent intent = new Intent(
													mActivity,
													AllchipKindListDetailActivity.class);
											// Each row map must carry cfid; its toString() becomes
											// the extra for the detail screen.
											intent.putExtra("cfid", ((Map) parent
													.getItemAtPosition(position)).get("cfid")
													.toString());
											intent.putExtra("sort_name",
													sort_name);
											startActivity(intent);
										}
									});

						} else {
							// On a non-200 code, an empty list hides the grid, while already
							// loaded rows stay visible. The msg toast shows in both cases.
							if (temp_list.size() < 1) {
								refresh_view.setVisibility(View.GONE);
							} else {
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}
							// 根据code判有没有请求成功,不成功Toast(msg)
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parsing errors and missing keys both end here with a generic toast, and the
					// rows already shown stay as they are.
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}

			}
		}, true);
	}

	/**
	 * Each callback posts to a Handler with a 100 ms delay, then runs on the main thread.
	 * refreshFinish and loadmoreFinish are called right after initGv starts, not when its response
	 * arrives.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					page = 1;
					if (temp_list != null) {
						temp_list = null;
					}
					mAdapter = null;
					initGv();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					page++;
					initGv();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

	@Override
	public void onClick(View v) {
		// Each dropdown case first dismisses the other two popups, then toggles its own: a second
		// tap on a showing popup only closes it.
		switch (v.getId()) {
		// 搜索
		case R.id.search_btn_iv:
			// The search button and the back key both return to SeachActivity and finish this
			// screen.
			Intent intent = new Intent(mActivity, SeachActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.kindlist_rela_kind:
			if (sort_popupwindow != null && sort_popupwindow.isShowing()) {
				sort_popupwindow.dismiss();
			}
			if (status_popupwindow != null && status_popupwindow.isShowing()) {
				status_popupwindow.dismiss();
			}
			if (kind_popupwindow != null && kind_popupwindow.isShowing()) {
				kind_popupwindow.dismiss();
			} else {
				// A popup is built on every open. initKindList fills its list asynchronously, so
				// the popup can show before the trade names arrive.
				kind_popupwindow = PopwindowUtil.getInstance(mActivity)
						.showPopW(R.layout.activity_com_popuwindow, v);
				ListView left_listView = PopwindowUtil.getInstance(mActivity)
						.getLeftListView();
				initKindList(left_listView);
				kind_popupwindow.showAsDropDown(v, 0, 1);
			}
			break;
		case R.id.kindlist_rela_sort:
			if (kind_popupwindow != null && kind_popupwindow.isShowing()) {
				kind_popupwindow.dismiss();
			}
			if (status_popupwindow != null && status_popupwindow.isShowing()) {
				status_popupwindow.dismiss();
			}
			if (sort_popupwindow != null && sort_popupwindow.isShowing()) {
				sort_popupwindow.dismiss();
			} else {
				sort_popupwindow = PopwindowUtil.getInstance(mActivity)
						.showPopW(R.layout.activity_com_popuwindow, v);
				ListView left_listView = PopwindowUtil.getInstance(mActivity)
						.getLeftListView();
				PopupwindowAdapter left_mAdapter = new PopupwindowAdapter(
						mActivity, initSortList(), sort);
				left_listView.setAdapter(left_mAdapter);
				left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view,
							int position, long id) {
						// Position 0 ("默认排序") gives sort 1. Picking the third row gives sort 3.
						// The label is read from a freshly built list in the same order. The new
						// value is not sent with the search request.
						sort = position + 1;
						sort_radio_layout.setText(initSortList().get(position)
								.get("tradeName")
								.toString());
						sort_popupwindow.dismiss();
					}
				});
				sort_popupwindow.showAsDropDown(v, 0, 1);
			}
			break;
		case R.id.kindlist_rela_status:
			if (kind_popupwindow != null && kind_popupwindow.isShowing()) {
				kind_popupwindow.dismiss();
			}
			if (sort_popupwindow != null && sort_popupwindow.isShowing()) {
				sort_popupwindow.dismiss();
			}
			if (status_popupwindow != null && status_popupwindow.isShowing()) {
				status_popupwindow.dismiss();
			} else {
				status_popupwindow = PopwindowUtil.getInstance(mActivity)
						.showPopW(R.layout.activity_com_popuwindow, v);
				ListView left_listView = PopwindowUtil.getInstance(mActivity)
						.getLeftListView();
				PopupwindowAdapter left_mAdapter = new PopupwindowAdapter(
						mActivity, initStatusList(), status);
				left_listView.setAdapter(left_mAdapter);
				left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view,
							int position, long id) {
						// Same mapping as sort, so the fourth row ("未成功") gives status 4.
						status = position + 1;
						status_radio_layout.setText(initStatusList().get(
								position).get("tradeName").toString());
						status_popupwindow.dismiss();
					}
				});
				status_popupwindow.showAsDropDown(v, 0, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the trade list and fills left_listView only when the code is "200". Picking an
	 * entry stores its 1-based index in tradeid and shows its name on the top bar and the kind
	 * label.
	 */
	private void initKindList(final ListView left_listView) {
		// 接收数据的集合
		final ArrayList<Map> gx_list = new ArrayList<Map>();
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().trade();
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception ex) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						String state = result_map.get("code").toString();
						if ("200".equals(state)) {
							List<Map> data_list_map = SSContant.getInstance()
									.getList(
											result_map.get("data").toString());
							// The loop runs from 1 to size so each entry's tradeid is 1-based. For
							// example, three trades get tradeid 1, 2 and 3, and each takes
							// trade_name from the row at i - 1.
							for (int i = 1; i < data_list_map.size() + 1; i++) {
								Map ma = new HashMap();
								ma.put("tradeid", i);
								ma.put("tradeName",
										data_list_map.get(i - 1)
												.get("trade_name").toString());
								gx_list.add(ma);
							}
							PopupwindowAdapter left_mAdapter = new PopupwindowAdapter(
									mActivity, gx_list, tradeid);
							left_listView.setAdapter(left_mAdapter);
							left_listView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view,
												int position, long id) {
											// position + 1 matches the tradeid stored in gx_list
											// for this row.
											tradeid = position + 1;
											mTopBarManager
													.setChannelText(gx_list
															.get(position)
															.get("tradeName")
															.toString());
											kind_radio_layout
													.setText(gx_list
															.get(position)
															.get("tradeName")
															.toString());
											kind_popupwindow.dismiss();
										}
									});
						} else {
							// 根据code判有没有请求成功,不成功Toast(msg)
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}

			}
		}, false);
	}

	/**
	 * Builds a new four-entry list on each call. tradeId holds the strings "0" to "3", while the
	 * chosen value is stored elsewhere as position + 1.
	 */
	private ArrayList<Map> initSortList() {
		ArrayList<Map> sort_list = new ArrayList<Map>();
		for (int i = 0; i < 4; i++) {
			Map myinfo = new HashMap();
			if (i == 0) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "默认排序");
			} else if (i == 1) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "最多支持");
			} else if (i == 2) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "最多关注");
			} else if (i == 3) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "最近更新");
			}
			sort_list.add(myinfo);
		}
		return sort_list;
	}

	/**
	 * Same shape as initSortList, with the four status labels in display order.
	 */
	private ArrayList<Map> initStatusList() {
		ArrayList<Map> status_list = new ArrayList<Map>();
		for (int i = 0; i < 4; i++) {
			Map myinfo = new HashMap();
			if (i == 0) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "全部状态");
			} else if (i == 1) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "众筹中");
			} else if (i == 2) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "已成功");
			} else if (i == 3) {
				myinfo.put("tradeId", i + "");
				myinfo.put("tradeName", "未成功");
			}
			status_list.add(myinfo);
		}
		return status_list;
	}

	/**
	 * The back key goes to SeachActivity and finishes this screen. Other keys fall through.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(mActivity, SeachActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return super.onKeyUp(keyCode, event);
	};
}
