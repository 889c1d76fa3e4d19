/*
 * Shows a grid of projects from a single getProject(2) request under a fixed title, and opens
 * AllchipKindListDetailActivity with the item's "cfid" and that title when an item is tapped. A
 * pull-to-refresh clears the adapter and repeats the same request, so a successful response
 * rebinds a new adapter to the newly parsed list.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.home.adapter.AllchipHomeKindlistAdapter;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.customviews.pullable.PullToRefreshLayout;
import com.ss.app.customviews.pullable.PullToRefreshLayout.OnRefreshListener;
import com.ss.app.customviews.pullable.PullableNoCanUpGridView;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;

import java.util.List;
import java.util.Map;

public class AllchipNewSpecialListActivity extends Activity implements OnClickListener {
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private PullableNoCanUpGridView allchip_activity_kindlist_gv;
	private PullToRefreshLayout refresh_view;
	/**
     * 列表适配器
     */
    private AllchipHomeKindlistAdapter mAdapter;
    /**
     * Replaced by each 200 response; the item listener reads it at click time, so taps use the
     * latest list.
     */
    private List<Map> data_map;
    
    private String sort_name = "新奇特";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_home_new_speciallist);
		mActivity = this;
		initUI();
		initTopbar();
		initGv();
	}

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
		mTopBarManager.setChannelText(sort_name);
	}

	private void initUI() {
		refresh_view = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
		allchip_activity_kindlist_gv = (PullableNoCanUpGridView) findViewById(R.id.allchip_activity_kindlist_gv);
	}

	private void initGv() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {



			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getProject(2);
			}


		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if(SSContant.getInstance().isNull(result)) return;
					Map result_map = SSContant.getInstance().getMap(result);
					if("200".equals(result_map.get("code").toString()))
					{
						data_map = SSContant.getInstance().getList(result_map.get("data").toString());
						
						// An empty result hides the whole refresh layout, and nothing in this
						// class makes it visible again.
						if(data_map.size()<1)
						{
							refresh_view.setVisibility(View.GONE);
						}
						
						// After a refresh mAdapter is null, so a new adapter is bound to the
						// freshly parsed list.
						if(mAdapter == null)
						{
							mAdapter = new AllchipHomeKindlistAdapter(mActivity,data_map);
							allchip_activity_kindlist_gv.setAdapter(mAdapter);
						}else{
							mAdapter.notifyDataSetChanged();
						}
						
						allchip_activity_kindlist_gv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent intent = new Intent(mActivity, AllchipKindListDetailActivity.class);
								intent.putExtra("cfid", data_map.get(position).get("cfid").toString());
								intent.putExtra("sort_name", sort_name);
								startActivity(intent);
								
							}
						});
					}else{
						// On a non-200 code, rows from an earlier load stay shown; with none
						// loaded the refresh layout is hidden.
						if(data_map == null || data_map.size()<1)
						{
							refresh_view.setVisibility(View.GONE);
						}
						else
						{
							if(mAdapter != null)
							{
								mAdapter.notifyDataSetChanged();
							}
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
		
		default:
			break;
		}
	}
	
	/**
	 * The Handler is created on the thread calling onRefresh and delivers its message there after
	 * 100 ms.
	 */
	public class MyListener implements OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					mAdapter = null;
					initGv();
					// initGv only posts the request, so the control is told the refresh is done
					// before the response arrives.
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);// 延时100毫秒后刷新
			
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			
		}
	}
}
