/*
 * Shows the supporters of the project given by the cfid extra. onCreate calls getSupporter once,
 * which posts the request through HttpUtil.postTask. On a "200" reply, the data array is parsed
 * into data_map and shown through SupporterListAdapter; otherwise the server's msg is shown as a
 * toast.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.home.adapter.SupporterListAdapter;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SupporterListActivity extends Activity {
	Activity mActivity;
	private TopBarManager mTopBarManager;
	
	private ListView allchip_activity_kindlist_gv;
	private SupporterListAdapter mAdapter;
	protected List<Map> temp_list;
	
	private String cfid;
	private List<Map> data_map;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_supporterlist);
		mActivity=this;
		
		// cfid is null when the extra is absent, and it is passed to the request unchanged.
		cfid = getIntent().getStringExtra("cfid");
		
		// initUI runs first so that the list view exists before the reply arrives and the adapter
		// is attached.
		initUI();
		initTopbar();
		getSupporter();
	}
	
	/** 初始化顶部导航条 */
	private void initTopbar() {
		View view = this.findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("支持者列表");
	}
	
	private void initUI() {
		allchip_activity_kindlist_gv = (ListView) findViewById(R.id.allchip_activity_kindlist_gv);
	}
	
	/**获取项目支持着信息*/
	private void getSupporter(){
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getSupporter(cfid);
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					// A result that isNull judges null or empty shows nothing, not even the
					// failure toast.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							// data_map is replaced with a new list on each success, while an
							// existing adapter keeps the list it was built with.
							data_map = SSContant.getInstance().getList(result_map.get("data").toString());
							
							if (mAdapter == null) {
								mAdapter = new SupporterListAdapter(mActivity, data_map);
								allchip_activity_kindlist_gv.setAdapter(mAdapter);

							} else {
								mAdapter.notifyDataSetChanged();
							}
						}else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// Any parse failure, such as a reply without code or msg, prints the trace and
					// shows the generic server-failure toast.
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
}
