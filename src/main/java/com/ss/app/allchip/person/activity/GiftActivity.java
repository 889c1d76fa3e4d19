/*
 * Lists gifts in a ListView and offers a dropdown of point ranges. initListview fills the adapter
 * with five identical hardcoded entries, and tapping any row opens GiftDetailActivity. Tapping
 * selector_rel toggles a popup that GiftPopupwindowUtil builds from the seven ranges getData
 * returns. The click listeners are field initializers, so they already exist when initView and
 * initListview attach them during onCreate.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.adapter.GiftListViewAdapter;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.GiftPopupwindowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *积分商城 
 */
public class GiftActivity extends Activity {

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private RelativeLayout selector_rel;
	private ListView listView;
	private GiftListViewAdapter adapter;
	/**
	 * Holds the popup last shown, so the next tap on selector_rel can dismiss it instead of
	 * opening another.
	 */
	private PopupWindow popupWindow;
	/**
	 * Rows for the adapter. Each map carries an Integer drawable id under "img" and strings under
	 * "gift_name", "jifen" and "cankaojia".
	 */
	private ArrayList<Map> list_map;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_gift);
		
		this.mActivity = this;
		
		initView();
		initListview();
		initTopbar();
	}
	
	private void initView() {
		selector_rel = (RelativeLayout) findViewById(R.id.selector_rel);
		selector_rel.setOnClickListener(listener);
		
		// Called from onCreate on the main thread, so the Runnable runs immediately rather than
		// being queued.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				((TextView)findViewById(R.id.selector_tv)).setTypeface(SSApplication.tvtype);
			}
		});
		
		
	}

	private void initTopbar() {
		View view=findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTopBarManager.setChannelText("礼品");
	}
	
	private void initListview() {
		listView = (ListView) findViewById(R.id.gift_listview);
		list_map = new ArrayList<Map>();
		
		Map map1 = new HashMap();
		map1.put("img", R.drawable.lp_18);
		map1.put("gift_name", "男士劲爽当时的速度速度速度是多少");
		map1.put("jifen", "899");
		map1.put("cankaojia", "88.00元");
		list_map.add(map1);
		Map map2 = new HashMap();
		map2.put("img", R.drawable.lp_18);
		map2.put("gift_name", "男士劲爽当时的速度速度速度是多少");
		map2.put("jifen", "899");
		map2.put("cankaojia", "88.00元");
		list_map.add(map2);
		Map map3 = new HashMap();
		map3.put("img", R.drawable.lp_18);
		map3.put("gift_name", "男士劲爽当时的速度速度速度是多少");
		map3.put("jifen", "899");
		map3.put("cankaojia", "88.00元");
		list_map.add(map3);
		Map map4 = new HashMap();
		map4.put("img", R.drawable.lp_18);
		map4.put("gift_name", "男士劲爽当时的速度速度速度是多少");
		map4.put("jifen", "899");
		map4.put("cankaojia", "88.00元");
		list_map.add(map4);
		Map map5 = new HashMap();
		map5.put("img", R.drawable.lp_18);
		map5.put("gift_name", "男士劲爽当时的速度速度速度是多少");
		map5.put("jifen", "899");
		map5.put("cankaojia", "88.00元");
		list_map.add(map5);
		
		adapter = new GiftListViewAdapter(this, list_map);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemListener);
		
	}
	
	/**
	 * 单击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selector_rel:
				// Toggle: a showing popup is dismissed. Otherwise a fresh one is built from a new
				// getData list and placed below the tapped view, shifted 0 px across and 1 px
				// down.
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					popupWindow = GiftPopupwindowUtil.getInstance(mActivity).showPopW(R.layout.gift_selector_popupwindow, v, getData());
					popupWindow.showAsDropDown(v,0,1);
				}
				break;
			default:
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position is ignored, so every row opens the same detail screen with no
			// extras.
			Intent intent = new Intent(mActivity,GiftDetailActivity.class);
			mActivity.startActivity(intent);
		}
	};
	/**
	 * Builds the point ranges listed in the dropdown, in order from 1-999 up to 6000以上. Each
	 * range is stored under the key "str".
	 */
	private ArrayList<Map> getData() {
		ArrayList<Map> gx_list = new ArrayList<Map>();
		// Seven passes, i from 0 to 6; only i == 6 reaches the open-ended else branch.
		for (int i = 0; i < 7; i++) {
			Map map = new HashMap();
			if (i==0) {
				map.put("str", "1-999");
			}else if (i==1) {
				map.put("str", "1000-1999");
			}else if (i==2) {
				map.put("str", "2000-2999");
			}else if (i==3) {
				map.put("str", "3000-3999");
			}else if (i==4) {
				map.put("str", "4000-4999");
			}else if(i == 5){
				map.put("str", "5000-5999");
			}else{
				map.put("str", "6000以上");
			}
			
			gx_list.add(map);
		}
		return gx_list;
	}
}
