/*
 * Shows a paged list of projects for one trade, taken from the "tradeid" and "trade_name" intent
 * extras, under three header buttons that open dropdown popups to change the trade, the sort order
 * and the status. initGv posts a request with the current tradeid, sort, page, limit and status,
 * and appends the returned "data" rows to temp_list, which backs the adapter. The footer utility
 * calls initGv again on scroll-down to fetch the next page. Every filter choice resets page to 1,
 * drops temp_list and mAdapter, then calls initGv, so the next response starts a fresh list and a
 * fresh adapter.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.activity.seach.SeachActivity;
import com.ss.app.allchip.home.adapter.AllchipHomeKindslistAdapter;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.allchip.person.activity.MySupportActivity;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.ListViewUtility;
import com.ss.app.utils.ListViewUtility.PaddingListener;
import com.ss.app.utils.PopupwindowAdapter;
import com.ss.app.utils.PopwindowUtil;
import com.ss.app.utils.SSContant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllchipKindsListActivity extends Activity implements OnClickListener {

	/**
	 * Labels of the three filter buttons; each is rewritten when a choice is made in its popup.
	 */
	private TextView kind_radio_layout, sort_radio_layout, status_radio_layout;

	private RelativeLayout kindlist_rela_kind, kindlist_rela_sort, kindlist_rela_status;
	
	private ListView allchip_activity_kindlist_gv;
	Activity mActivity;
	private TopBarManager mTopBarManager;
	/**
	 * Each holds the popup last built for its button; opening a button always builds a new popup
	 * rather than reusing the old one.
	 */
	private PopupWindow kind_popupwindow, sort_popupwindow, status_popupwindow;
	
	/**
	 * Sort code sent to the server: sort position p becomes p+1, so "1" is the first entry. A
	 * status choice sets it to "", which the sort button turns back into "1" before parsing.
	 */
	private String sort="1";
	
	/**
	 * Trade code sent to the server; it is 0 when the extra is missing, and a kind choice sets it
	 * to row position + 1.
	 */
	private int tradeid;
	/**
	 * page is 1-based and only advances after a response with code 200. limit is also given
	 * to the footer utility in paddingList.
	 */
	private int page=1,limit=10,status=0;
	
	private ListViewUtility mUtility;
	
	/**
	 * Used as the title, the kind label and an adapter argument; a later kind choice updates the
	 * title and label but not this field.
	 */
	private String sort_name;

	private LinearLayout layout_null;
	

	/** 本地缓冲数据 */
	protected ArrayList<Map> temp_list;
	
	/**
     * 列表适配器
     */
    private AllchipHomeKindslistAdapter mAdapter;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_home_kindslist);
		mActivity = this;
		SSApplication.getInstance().addActivity(mActivity);
		Intent intent = getIntent();
		tradeid = intent.getIntExtra("tradeid", 0);
		sort_name = intent.getStringExtra("trade_name");
		initUI();
		initTopbar();
		paddingList();
		initGv();
	}

	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		//设置搜索图片
		mTopBarManager.setRightImgBg(R.drawable.ny_ss);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置搜索的点击事件
		mTopBarManager.setRightImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击搜索按钮后的跳转
				Intent s_intent = new Intent(mActivity, SeachActivity.class);
				startActivity(s_intent);
			}
		});
		mTopBarManager.setChannelText(sort_name);
	}

	/**
	 * The three filter containers route their clicks to this activity's onClick, and the shared
	 * typeface is applied to the three labels.
	 */
	private void initUI() {
		layout_null =  (LinearLayout) findViewById(R.id.layout_null);
		kind_radio_layout = (TextView) findViewById(R.id.kind_radio_layout);
		kind_radio_layout.setText(sort_name);
		sort_radio_layout = (TextView) findViewById(R.id.sort_radio_layout);
		status_radio_layout = (TextView) findViewById(R.id.status_radio_layout);
		kindlist_rela_kind = (RelativeLayout) findViewById(R.id.kindlist_rela_kind);
		kindlist_rela_kind.setOnClickListener(this);
		kindlist_rela_sort = (RelativeLayout) findViewById(R.id.kindlist_rela_sort);
		kindlist_rela_sort.setOnClickListener(this);
		kindlist_rela_status = (RelativeLayout) findViewById(R.id.kindlist_rela_status);
		kindlist_rela_status.setOnClickListener(this);
		allchip_activity_kindlist_gv = (ListView) findViewById(R.id.allchip_activity_kindlist_gv);
		allchip_activity_kindlist_gv.setDivider(null);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				kind_radio_layout.setTypeface(SSApplication.tvtype);
				sort_radio_layout.setTypeface(SSApplication.tvtype);
				status_radio_layout.setTypeface(SSApplication.tvtype);
			}
		});
	}

	/**
	 * The footer utility is built with limit; its scroll-down callback simply re-runs initGv,
	 * which requests whatever page currently holds.
	 */
	private void paddingList() {
		mUtility = ListViewUtility.createFootViewUtility(mActivity, allchip_activity_kindlist_gv, limit);
        mUtility.setListener(new PaddingListener() {
            
            @Override
            public void scrollDown() {
            	initGv();
            }
        });
		
	}
	
	private void initGv() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {



			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getProjectList(tradeid,sort,page,limit,status);
			}


		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					// Created before the blank-result check so temp_list is non-null for the size
					// checks on every later path.
					if (temp_list == null) {
						temp_list = new ArrayList<Map>();
					}
					// A blank result returns without changing page, so the next scroll requests
					// the same page again.
					if(SSContant.getInstance().isNull(result)) return;
					Map result_map = SSContant.getInstance().getMap(result);
					// A response without "code" throws here and is caught below, which shows the
					// generic failure toast.
					if("200".equals(result_map.get("code").toString()))
					{
						List<Map> data_map = SSContant.getInstance().getList(result_map.get("data").toString());
						// page advances only after a 200 response: page 1 returning 10 rows leaves
						// 10 rows in temp_list and page at 2 for the next scroll.
						temp_list.addAll(data_map);
						if(temp_list.size()==0){
							layout_null.setVisibility(View.VISIBLE);
							allchip_activity_kindlist_gv.setVisibility(View.GONE);
						}else{
							layout_null.setVisibility(View.GONE);
							allchip_activity_kindlist_gv.setVisibility(View.VISIBLE);
						}
						page++;
						// 给listview分页功能添加数据
						mUtility.padingListViewData(data_map.size());
						// mAdapter is null on the first load and after any filter reset, so a new
						// adapter is bound to the new temp_list.
						if (mAdapter == null) {
							mAdapter = new AllchipHomeKindslistAdapter(mActivity,temp_list,sort_name);
							allchip_activity_kindlist_gv.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}else{
						// On a non-200 code, rows already loaded stay visible behind a rebuilt
						// adapter, and the server's "msg" is shown as a toast.
						if(temp_list.size()<1)
						{
							layout_null.setVisibility(View.VISIBLE);
							allchip_activity_kindlist_gv.setVisibility(View.GONE);
						}
						else
						{
							layout_null.setVisibility(View.GONE);
							allchip_activity_kindlist_gv.setVisibility(View.VISIBLE);
							mAdapter = new AllchipHomeKindslistAdapter(mActivity,temp_list,sort_name);
							allchip_activity_kindlist_gv.setAdapter(mAdapter);
						}
						Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败",	Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindlist_rela_kind:
			
			if(sort_popupwindow!=null&&sort_popupwindow.isShowing())
    		{
    			sort_popupwindow.dismiss();
    		}
    		if(status_popupwindow!=null&&status_popupwindow.isShowing())
    		{
    			status_popupwindow.dismiss();
    		}
    		if(kind_popupwindow!=null&&kind_popupwindow.isShowing())
    		{
    			kind_popupwindow.dismiss();
    		}
    		else
    		{
    			kind_popupwindow = PopwindowUtil.getInstance(mActivity).showPopW(R.layout.activity_com_popuwindow, v);
    			ListView left_listView = PopwindowUtil.getInstance(mActivity).getLeftListView();
    			
    			// The trade rows load asynchronously, so the popup appears at once and its list
    			// fills when the response arrives.
    			initKindList(left_listView);
    			
    			kind_popupwindow.showAsDropDown(v, 0, 1);
    		}
			break;
		case R.id.kindlist_rela_sort:
			
			if(kind_popupwindow!=null&&kind_popupwindow.isShowing())
    		{
				kind_popupwindow.dismiss();
    		}
    		if(status_popupwindow!=null&&status_popupwindow.isShowing())
    		{
    			status_popupwindow.dismiss();
    		}
    		if(sort_popupwindow!=null&&sort_popupwindow.isShowing())
    		{
    			sort_popupwindow.dismiss();
    		}
    		else
    		{
    			sort_popupwindow = PopwindowUtil.getInstance(mActivity).showPopW(R.layout.activity_com_popuwindow, v);
    			ListView left_listView = PopwindowUtil.getInstance(mActivity).getLeftListView();
    			
    			// Parsing "" with Integer.valueOf would throw, so the empty sort left by a status
    			// choice is reset to "1" first.
    			if("".equals(sort))
    			{
    				sort="1";
    			}
    			
    			PopupwindowAdapter left_mAdapter=new PopupwindowAdapter(mActivity,initSortList(),Integer.valueOf(sort));
    			left_listView.setAdapter(left_mAdapter);
    			left_listView.setOnItemClickListener(new OnItemClickListener() {

    				@Override
    				public void onItemClick(AdapterView<?> parent, View view,
    						int position, long id) {
    					// Position to code: row 0 gives "1" and row 3 gives "4".
    					sort = (position+1)+"";
    					sort_radio_layout.setText(initSortList().get(position).get("tradeName").toString());
    					sort_popupwindow.dismiss();
   					 	// Resets paging and drops the old rows and adapter so initGv builds the
   					 	// list from page 1.
   					 	page=1;
   					 		if (temp_list != null) {
   								temp_list = null;
   							}
   					 		mAdapter=null;
   					 		initGv();
    				}
    			});
    			sort_popupwindow.showAsDropDown(v, 0, 1);
    		}
			break;
		case R.id.kindlist_rela_status:
			if(kind_popupwindow!=null&&kind_popupwindow.isShowing())
    		{
				kind_popupwindow.dismiss();
    		}
    		if(sort_popupwindow!=null&&sort_popupwindow.isShowing())
    		{
    			sort_popupwindow.dismiss();
    		}
    		if(status_popupwindow!=null&&status_popupwindow.isShowing())
    		{
    			status_popupwindow.dismiss();
    		}
    		else
    		{
    			status_popupwindow = PopwindowUtil.getInstance(mActivity).showPopW(R.layout.activity_com_popuwindow, v);
    			ListView left_listView = PopwindowUtil.getInstance(mActivity).getLeftListView();
    			
    			// status is 0-based, so status+1 is passed, matching the 1-based codes given for
    			// sort and trade.
    			PopupwindowAdapter left_mAdapter=new PopupwindowAdapter(mActivity,initStatusList(),status+1);
    			left_listView.setAdapter(left_mAdapter);
    			left_listView.setOnItemClickListener(new OnItemClickListener() {

    				@Override
    				public void onItemClick(AdapterView<?> parent, View view,
    						int position, long id) {
    					// status is the row position itself (0 to 3); sort is cleared and its
    					// label reset to the first sort entry.
    					status = position;
    					sort = "";
    					sort_radio_layout.setText(initSortList().get(0).get("tradeName").toString());
    					status_radio_layout.setText(initStatusList().get(position).get("tradeName").toString());
        				status_popupwindow.dismiss();
       					 	page=1;
       					 		if (temp_list != null) {
       								temp_list = null;
       							}
       					 		mAdapter=null;
       					 		initGv();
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
	 * Fetches the trade list and fills the popup's list; gx_list is final because the item
	 * listener reads names from it.
	 */
	private void initKindList(final ListView left_listView) {
		final ArrayList<Map> gx_list = new ArrayList<Map>();
		
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().trade();
			}

		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if(SSContant.getInstance().isNull(result)) return;
					Map result_map = SSContant.getInstance().getMap(result);
					if("200".equals(result_map.get("code").toString()))
					{
						List<Map> data_list_map = SSContant.getInstance().getList(result_map.get("data").toString());
						// The loop numbers trades from 1 while reading element i-1, so three
						// trades get tradeId 1, 2 and 3.
						for (int i = 1; i < data_list_map .size()+1; i++) {
							Map ma = new HashMap();
							ma.put("tradeId",i);
							ma.put("tradeName", data_list_map.get(i-1).get("trade_name").toString());
							gx_list.add(ma);
						}
						
						PopupwindowAdapter left_mAdapter=new PopupwindowAdapter(mActivity,gx_list,tradeid);
		    			left_listView.setAdapter(left_mAdapter);
		    			left_listView.setOnItemClickListener(new OnItemClickListener() {

		    				@Override
		    				public void onItemClick(AdapterView<?> parent, View view,
		    						int position, long id) {
		    					// tradeid comes from the row position (row 0 gives 1), matching
		    					// the tradeId assigned above, not any id field in the server data.
		    					tradeid = position+1;
		    					
		    					mTopBarManager.setChannelText(gx_list.get(position).get("tradeName").toString());
		    					kind_radio_layout.setText(gx_list.get(position).get("tradeName").toString());
		    					kind_popupwindow.dismiss();
		   					 	page=1;
		   					 		if (temp_list != null) {
		   								temp_list = null;
		   							}
		   					 		mAdapter=null;
		   					 		initGv();
		    				}
		    			});
					}else{
						Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败",	Toast.LENGTH_SHORT).show();
				}
			}
		}, false);
	}
	/**
	 * Builds four fixed sort entries, tradeId "0" to "3" as strings; it is rebuilt on each call
	 * and read by row position for labels.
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
	 * Builds four fixed status entries in the same shape as the sort list, read by row position.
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
	 * When relaunched with FLAG_ACTIVITY_CLEAR_TOP, this screen opens MySupportActivity and
	 * finishes itself.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0){
			Intent sintent = new Intent(this,MySupportActivity.class);
			startActivity(sintent);
			finish();
		}
	}
}
