/*
 * Shows a paged grid of projects filtered by trade kind, sort order and status, fetched through
 * AllchipHomeService with HttpUtil. Three header cells each open a drop-down list. Picking an
 * entry sets that filter to the list position plus one, resets to page 1, drops the loaded rows
 * and the adapter, and fetches again. Pull-to-refresh does the same reset, while load-more only
 * moves to the next page, so the new rows are appended. initGv is the one fetch path, and it
 * builds a new adapter only when mAdapter is null, so every reset must clear both temp_list and
 * mAdapter.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.home.activity.seach.SeachActivity;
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

public class AllchipKindListActivity extends Activity implements View.OnClickListener {

	private TopBarManager mTopBarManager;
	Activity mActivity;
	private TextView kind_radio_layout;
	private TextView sort_radio_layout;
	private TextView status_radio_layout;
	private RelativeLayout kindlist_rela_kind;
	private RelativeLayout kindlist_rela_status;
	private RelativeLayout kindlist_rela_sort;
	private PopupWindow kind_popupwindow,sort_popupwindow,status_popupwindow;
	/**
	 * Set once from the intent's "trade_name" extra, shown in the top bar and kind header, and
	 * passed to the detail screen.
	 */
	private String sort_name="";
	/**
	 * Kind filter sent to the server; 0 when the intent has no "tradeid" extra, otherwise 1 to 8
	 * after a pick in the kind list.
	 */
	private int tradeid = 0;
	/**
	 * Held as a string because it is sent that way; the sort popup parses it with Integer.valueOf
	 * to mark the current choice.
	 */
	private String sort="1";
	/**
	 * One-based page number; each request asks for limit rows of that page.
	 */
	private int page=1;
	private int limit=10;
	private int status = 1;
	private PullableGridView allchip_activity_kindlist_gv;
	private PullToRefreshLayout refresh_view;
	private AllchipHomeKindlistAdapter mAdapter;
	/**
	 * Rows gathered across pages, and the same list the grid adapter wraps; null means the next
	 * response starts a fresh list.
	 */
	protected ArrayList<Map> temp_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_home_kindlist);
		mActivity=this;
		Intent intent=this.getIntent();
		tradeid=intent.getIntExtra("tradeid", 0);
		sort_name=intent.getStringExtra("trade_name");
		// initUI must run before initGv, because the response callback uses refresh_view and the
		// grid found there.
		initUI();
		initTopbar();
		initGv();
	}
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setRightImgBg(R.drawable.ny_ss);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AllchipKindListActivity.this.finish();				
			}
		});
		mTopBarManager.setRightImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent s_intent=new Intent(mActivity,SeachActivity.class);
				startActivity(s_intent);
			}
		});
		mTopBarManager.setChannelText(sort_name);
	}
	private void initUI() {
		kind_radio_layout = (TextView) findViewById(R.id.kind_radio_layout);
		kind_radio_layout.setText(sort_name);
		sort_radio_layout = (TextView) findViewById(R.id.sort_radio_layout);
		status_radio_layout = (TextView) findViewById(R.id.status_radio_layout);
		kindlist_rela_kind=(RelativeLayout) findViewById(R.id.kindlist_rela_kind);
		kindlist_rela_kind.setOnClickListener(this);
		kindlist_rela_sort=(RelativeLayout) findViewById(R.id.kindlist_rela_sort);
		kindlist_rela_sort.setOnClickListener(this);
		kindlist_rela_status=(RelativeLayout) findViewById(R.id.kindlist_rela_status);
		kindlist_rela_status.setOnClickListener(this);
		
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
		allchip_activity_kindlist_gv = (PullableGridView) findViewById(R.id.allchip_activity_kindlist_gv);
	}

	/**
	 * Both callbacks wait 100 ms through a Handler made on the main thread, then report success
	 * with 0 right after initGv starts its request, not when the data arrives.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Same reset as a filter change: page 1, no rows, no adapter, so the response
					// builds a fresh adapter.
					page=1;
					if (temp_list != null) {
						temp_list = null;
					}
					mAdapter=null;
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
					// temp_list and mAdapter are kept, so the next page's rows are appended and
					// the existing adapter is just notified.
					page +=1;
					initGv();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
	
	private void initGv() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				// Sends the current values of all five query fields, so any filter change must be
				// made before this runs.
				return AllchipHomeService.getInstance().getProjectList(tradeid, sort, page, limit, status);
			}
		}, new HttpUtil.UiTask<String>() {
			public void execute(String result, Exception e) {
				// Creates the list lazily so that both a first load and a reset, which nulls it,
				// have somewhere to add rows.
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					// When isNull reports the result as empty, nothing happens: no rows, no
					// visibility change and no toast.
					if(!SSContant.getInstance().isNull(result)){
						Map result_map=SSContant.getInstance().getMap(result);
						// The code is compared as text; a missing "code" key throws here and ends
						// in the generic failure toast below.
						if("200".equals(result_map.get("code").toString())){
							List<Map> data_map=SSContant.getInstance().getList(result_map.get("data").toString());
							temp_list.addAll(data_map);
							// Hides the grid when, after appending, nothing is loaded at all, for
							// example when page 1 of a filter returns zero rows.
							if(temp_list.size()<1){
								refresh_view.setVisibility(View.GONE);
							}else{
								refresh_view.setVisibility(View.VISIBLE);
							}
							// One adapter per reset cycle; later pages reuse it, because it
							// already wraps temp_list and only needs a notify.
							if(mAdapter==null){
								mAdapter=new AllchipHomeKindlistAdapter(mActivity, temp_list);
								allchip_activity_kindlist_gv.setAdapter(mAdapter);
							}else{
								mAdapter.notifyDataSetChanged();
							}
							// This is re-registered on every response. It reads the row from the
							// grid's adapter, so the position indexes the list shown.
							allchip_activity_kindlist_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent=new Intent(mActivity, AllchipKindListDetailActivity.class);
									intent.putExtra("cfid", ((Map) parent.getItemAtPosition(position)).get("cfid").toString());
									intent.putExtra("sort_name", sort_name);
									startActivity(intent);
								}
							});
						}else{
							// On a non-200 code the rows loaded so far stay visible; the grid is
							// hidden only when none exist, and the server's "msg" is shown.
							if(temp_list.size()<1){
								refresh_view.setVisibility(View.GONE);
							}else{
								if(mAdapter!=null)
									mAdapter.notifyDataSetChanged();
							}
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					// Any parse error or missing key inside the response handling lands here as a
					// single generic toast.
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	@Override
	public void onClick(View v) {
		// Each case first closes the other two popups, then toggles its own: a tap on an open
		// popup closes it, otherwise it is built anew.
		switch (v.getId()) {
		case R.id.kindlist_rela_kind://所有类型
			if(sort_popupwindow!=null&&sort_popupwindow.isShowing()){
				sort_popupwindow.dismiss();
			}
			if(status_popupwindow!=null&&status_popupwindow.isShowing()){
				status_popupwindow.dismiss();
			}
			if (kind_popupwindow!=null&&kind_popupwindow.isShowing()) {
				kind_popupwindow.dismiss();
			}else{
				kind_popupwindow=PopwindowUtil.getInstance(mActivity).showPopW(R.layout.activity_com_popuwindow, v);
				// The list view is taken from the PopwindowUtil instance after showPopW has built
				// the popup for this tap.
				ListView left_listView = PopwindowUtil.getInstance(mActivity).getLeftListView();
				// The kind list is rebuilt on each opening, and the current tradeid is passed so
				// the adapter can mark the active entry.
				PopupwindowAdapter left_mAdapter=new PopupwindowAdapter(mActivity, initKindList(), tradeid);
				left_listView.setAdapter(left_mAdapter);
				left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position,
							long id) {
						// The filter is the row position plus one, so tapping the third row "科技"
						// sets tradeid to 3; the map's own "tradeId" is not read.
						tradeid = position+1;
						// initKindList builds a new list for each lookup; only the name at the
						// tapped position is used.
						mTopBarManager
								.setChannelText(initKindList()
										.get(position)
										.get("tradeName")
										.toString());
						kind_radio_layout
						.setText(initKindList()
								.get(position)
								.get("tradeName")
								.toString());
						kind_popupwindow.dismiss();
						// Resets paging and drops rows and adapter so the new filter's first page
						// replaces the grid instead of being appended.
						page=1;
						if (temp_list != null) {
							temp_list = null;
						}
						mAdapter=null;
						initGv();
					}
				});
				// Drops the popup just under the tapped header cell, shifted one pixel down.
				kind_popupwindow.showAsDropDown(v,0 , 1);
			}
			break;
		case R.id.kindlist_rela_sort://排序方式
			
			if(kind_popupwindow!=null&&kind_popupwindow.isShowing()){
				kind_popupwindow.dismiss();
			}
			if(status_popupwindow!=null&&status_popupwindow.isShowing()){
				status_popupwindow.dismiss();
			}
			
			if (sort_popupwindow!=null&&sort_popupwindow.isShowing()) {
					sort_popupwindow.dismiss();
			}else{
				sort_popupwindow=PopwindowUtil.getInstance(mActivity).showPopW(R.layout.activity_com_popuwindow, v);
				ListView left_listView = PopwindowUtil.getInstance(mActivity).getLeftListView();
				PopupwindowAdapter left_mAdapter=new PopupwindowAdapter(mActivity, initSortList(),Integer.valueOf(sort));
				left_listView.setAdapter(left_mAdapter);
				left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position,
							long id) {
						// Stored as a string, for example the third row "最多关注" gives "3".
						sort=position+1+"";
						sort_radio_layout
						.setText(initSortList()
								.get(position)
								.get("tradeName")
								.toString());
						sort_popupwindow.dismiss();
						page=1;
						if (temp_list != null) {
							temp_list = null;
						}
						mAdapter=null;
						initGv();
					}
				});
				sort_popupwindow.showAsDropDown(v,0 , 1);
			}
			break;
		case R.id.kindlist_rela_status://按项目状态
			if(kind_popupwindow!=null&&kind_popupwindow.isShowing()){
				kind_popupwindow.dismiss();
			}
			if(sort_popupwindow!=null&&sort_popupwindow.isShowing()){
				sort_popupwindow.dismiss();
			}
			
			if (status_popupwindow!=null&&status_popupwindow.isShowing()) {
				status_popupwindow.dismiss();
			}else{
				status_popupwindow=PopwindowUtil.getInstance(mActivity).showPopW(R.layout.activity_com_popuwindow, v);
				ListView left_listView = PopwindowUtil.getInstance(mActivity).getLeftListView();
				PopupwindowAdapter left_mAdapter=new PopupwindowAdapter(mActivity, initStatusList(), status);
				left_listView.setAdapter(left_mAdapter);
				left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position,
							long id) {
						// Position 0, "全部状态", gives 1, the same as the starting value of status.
						status=position+1;
						status_radio_layout
								.setText(initStatusList()
										.get(position)
										.get("tradeName")
										.toString());
						status_popupwindow.dismiss();
						page=1;
						if (temp_list != null) {
							temp_list = null;
						}
						mAdapter=null;
						initGv();
					}
				});
				status_popupwindow.showAsDropDown(v,0 , 1);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the eight fixed kind entries for i from 1 to 8; the popup reads "tradeName", and the
	 * row position, not "tradeId", decides the filter value.
	 */
	private ArrayList<Map> initKindList() {
		ArrayList<Map> gx_list = new ArrayList<Map>();
		for (int i = 1; i < 9; i++) {
			Map myinfo = new HashMap();
			if(i==1){
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "公益");
			}else if(i==2){
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "农业");
			}else if(i==3){
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "科技");
			}else if(i==4){
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "娱乐");
			}else if(i==5){
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "文化");
			}else if(i==6){
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "股权众筹");
			}else if(i==7){
				myinfo.put("fatherId", "0");
				// The last two entries hold the Integer 2 as "tradeId" while the others hold
				// strings, but selecting them still sets tradeid to 7 or 8.
				myinfo.put("tradeId", 2);
				myinfo.put("tradeName", "股票");
			}else{
				myinfo.put("fatherId", "0");
				myinfo.put("tradeId", 2);
				myinfo.put("tradeName", "其它");
			}
			gx_list.add(myinfo);
		}
		return gx_list;
	}
	
	/**
	 * Four fixed sort entries whose "tradeId" runs from "0" to "3"; the value actually sent is the
	 * position plus one, from 1 to 4.
	 */
	private ArrayList<Map> initSortList() {
		ArrayList<Map> sort_list = new ArrayList<Map>();
		for (int i = 0; i < 4; i++) {
			Map myinfo = new HashMap();
			if(i==0){
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "默认排序");
			}else if(i==1){
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "最多支持");
			}else if(i==2){
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "最多关注");
			}else if(i==3){
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "最近更新");
			}
			sort_list.add(myinfo);
		}
		return sort_list;
	}
	/**
	 * Four fixed status entries built like the sort list; choosing one sets status to its position
	 * plus one, from 1 to 4.
	 */
	private ArrayList<Map> initStatusList() {
		ArrayList<Map> status_list = new ArrayList<Map>();
		for (int i = 0; i < 4; i++) {
			Map myinfo = new HashMap();
			if(i==0){
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "全部状态");
			}else if(i==1){
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "众筹中");
			}else if(i==2){
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "已成功");
			}else if(i==3){
				myinfo.put("tradeId", i+"");
				myinfo.put("tradeName", "未成功");
			}
			status_list.add(myinfo);
		}
		return status_list;
	}
}
