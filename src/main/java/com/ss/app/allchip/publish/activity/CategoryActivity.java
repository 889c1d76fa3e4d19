/*
 * Loads the list of trade categories from the server, shows their names in a list, and hands the
 * tapped one back to the calling screen. getData starts the request before initUi runs, and the
 * response handler fills the shared list and sets the adapter on listView, which initUi assigns. A
 * tap finishes with result code 200, carrying the row index and the trade name.
 */
package com.ss.app.allchip.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.allchip.publish.adapter.CategoryAdapter;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends Activity {
	private ListView listView;
	private ArrayList<String> list;
	private CategoryAdapter adapter;
	private ImageView category_back_img;
	Activity mActivity;
	private TextView tv11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_category);
		mActivity = this;
		getData();
		initUi();
	}

	/**
	 * 描述：初始化界面
	 */
	private void initUi() {
		tv11=(TextView) findViewById(R.id.tv11);
		tv11.setTypeface(SSApplication.tvtype);
		category_back_img = (ImageView) findViewById(R.id.category_back_img);
		category_back_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryActivity.this.finish();
			}
		});
		listView = (ListView) findViewById(R.id.category_listview);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The row index is sent as a string, so tapping the third row sends "2"; it
				// matches the server's order because rows are added in response order.
				intent.putExtra("category", String.valueOf(position));
				intent.putExtra("trade_name", list.get(position).toString());
				// Uses 200 rather than RESULT_OK, so the caller must check for 200; leaving by the
				// back image sets no result.
				CategoryActivity.this.setResult(200, intent);
				CategoryActivity.this.finish();
			}
		});
	}

	/**
	 * 描述：请求服务器获取分类列表
	 */
	private void getData() {
		// Created before the request so the response handler and the item click handler work on
		// the same list.
		list = new ArrayList<String>();
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				try {
					return AllchipHomeService.getInstance().trade();
				} catch (Exception e) {
					throw e;
				}
			}
		}, new UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// An empty response, as when the request fails, shows "请求服务器失败".
					if (!SSContant.getInstance().isNull(result)) {
						// 此处要进行防空判断
						Map result_map = SSContant.getInstance().getMap(result);
						// Any code other than "200" shows the server's msg text instead of a list.
						if ("200".equals(result_map.get("code").toString())) {
							// 此处要进行防空判断
							List<Map> data_list_map = SSContant.getInstance().getList(result_map.get("data").toString());
							for (int i = 0; i < data_list_map.size(); i++) {
									// Each entry must carry trade_name; a missing key throws from
									// toString and falls into the catch below.
									list.add(data_list_map.get(i).get("trade_name").toString());
							}
							adapter = new CategoryAdapter(getApplicationContext(), list);
							listView.setAdapter(adapter);
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

}
