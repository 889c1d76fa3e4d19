/*
 * Lets the user pick a city and returns it to the calling activity with result code 2. The city
 * arrives in the nowCity extra and is shown as the located city. A fixed hot-city grid, a province
 * list built from SSApplication.data_list and the located-city row each put the choice into the
 * shared mback intent under city_name and then finish. Provinces with fewer than two sub-areas are
 * returned directly on a group click; the others expand to show their cities. Cancelling through
 * the top-bar back image or the back key also returns code 2, but with an intent that has no
 * city_name.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.adapter.SelectAddressAdapter;
import com.ss.app.allchip.home.adapter.SelectAddressAdapter.gvItemLitener;
import com.ss.app.customviews.CustomExpandableListView;
import com.ss.app.customviews.NoScrollGridView;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.SSContant;

import java.util.List;
import java.util.Map;

public class SelectAddressActivity extends Activity implements OnClickListener {
	Activity mActivity;

	private TextView city_name;

	private CustomExpandableListView ex_provider;
	private NoScrollGridView city_hot_gv;
	private LinearLayout city_linlayout;

	private TopBarManager mTopBarManager;

	/**
	 * This result intent is shared by every selection path, and each path sets city_name just
	 * before setResult, so only the last value written is returned.
	 */
	private Intent mback;

	private String nowCity;

	private SelectAddressAdapter cityAdapter;

	/**
	 * Grid positions map directly onto this array, both in MyAdapter and in the grid's item click
	 * handler.
	 */
	private String[] cityHot = { "北京市", "上海市", "广州市", "深圳市", "成都市", "重庆市",
			"西安市", "杭州市", "大连市" };

	protected List<Map> location_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabbar_home_selectaddress);

		mActivity = this;

		// Null is turned into an empty string, so later comparisons and the returned city_name
		// never see null.
		nowCity = getIntent().getStringExtra("nowCity");
		if (nowCity == null) {
			nowCity = "";
		}

		mback = new Intent();

		// initUI must run before initAddressData, because ex_provider is assigned there.
		initUI();
		initTopBar();

		initAddressData();
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar_selectaddress);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消
				Intent mintent = new Intent();
				mActivity.setResult(2, mintent);
				mActivity.finish();
			}
		});
		mTopBarManager.setChannelText("选择城市");
	}

	private void initUI() {
		city_name = (TextView) findViewById(R.id.city_name);
		// The unlocated marker and an empty city both show the failure text with a toast.
		// Otherwise the trimmed name is shown, so " Chengdu " is displayed as "Chengdu".
		if ("未定位".equals(nowCity)) {
			city_name.setText("定位失败");
			Toast.makeText(mActivity, "请检查网络或者定位权限是否开启",
					Toast.LENGTH_SHORT).show();
		} else {
			if (nowCity == null || "".equals(nowCity)) {
				city_name.setText("定位失败");
				Toast.makeText(mActivity, "请检查网络或者定位权限是否开启",
						Toast.LENGTH_SHORT).show();
			} else {
				city_name.setText(nowCity.trim());
			}
		}
		city_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hint toast appears only while the label still shows the failure text set
				// above.
				if ("定位失败".equals(city_name.getText().toString())) {
					Toast.makeText(mActivity,
							"请在系统设置中打开定位服务来允许 示例应用 获取您的位置",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		ex_provider = (CustomExpandableListView) findViewById(R.id.ex_provider);

		city_hot_gv = (NoScrollGridView) findViewById(R.id.city_hot_gv);

		city_linlayout = (LinearLayout) findViewById(R.id.city_linlayout);
		city_linlayout.setOnClickListener(this);

		city_hot_gv.setAdapter(new MyAdapter());

		city_hot_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				mback.putExtra("city_name", cityHot[position]);
				setResult(2, mback);
				mActivity.finish();

			}
		});

		// This is called from onCreate on the UI thread, so the Runnable runs at once and applies
		// the shared application typeface to the four labels.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TextView city_name = (TextView) findViewById(R.id.city_name);
				city_name.setTypeface(SSApplication.tvtype);
				TextView dingweichengshi = (TextView) findViewById(R.id.dingweichengshi);
				dingweichengshi.setTypeface(SSApplication.tvtype);
				TextView zhixiashi = (TextView) findViewById(R.id.zhixiashi);
				zhixiashi.setTypeface(SSApplication.tvtype);
				TextView provider = (TextView) findViewById(R.id.provider);
				provider.setTypeface(SSApplication.tvtype);

			}
		});

	}

	/** 加载地址数据 */
	private void initAddressData() {

		cityAdapter = new SelectAddressAdapter(mActivity,
				SSApplication.data_list);
		ex_provider.setAdapter(cityAdapter);

		ex_provider.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click so the group does not expand; returning false
				// lets the list expand it normally.
				boolean handled = false;

				List<Map> cities = SSContant.getInstance().getList(
						"" + SSApplication.data_list.get(groupPosition).get("son_data"));
				// A province whose son_data parses to zero or one entries, such as a city with a
				// single sub-area, is returned by its own area_name instead of expanding.
				if (cities.size() < 2) {

					mback.putExtra("city_name", "" + SSApplication.data_list.get(groupPosition).get("area_name"));
					setResult(2, mback);
					mActivity.finish();
					handled = true;
				}
				return handled;
			}
		});

		cityAdapter.setgvItemListener(new gvItemLitener() {

			@Override
			public void gvItemOnClick(int childPosition, int groupPosition) {
				// son_data is parsed again on every click. childPosition indexes that parsed list,
				// so it must match the order in which the adapter shows the children.
				List<Map> cities = SSContant.getInstance().getList("" + SSApplication.data_list.get(groupPosition).get("son_data"));
				mback.putExtra("city_name",
						"" + cities.get(childPosition).get("area_name"));
				setResult(2, mback);
				mActivity.finish();
			}
		});

	}

	// 让返回键有效
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the same empty cancel result as the top-bar back image. Other keys return
		// false without reaching the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mintent = new Intent();
			mActivity.setResult(2, mintent);
			mActivity.finish();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_linlayout:

			// Returns nowCity as received, untrimmed, so the value can be empty or the unlocated
			// marker.
			mback.putExtra("city_name", nowCity);

			setResult(2, mback);
			finish();

			break;
		default:
			break;
		}
	}

	static class ViewHolder {
		public TextView tv;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityHot.length;
		}

		@Override
		public Object getItem(int position) {
			return cityHot[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused; the ViewHolder tag saves a findViewById call
			// whenever convertView is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.allchip_activity_home_city_list_item, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.city_name_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(cityHot[position]);
			holder.tv.setTypeface(SSApplication.tvtype);

			return convertView;
		}

	}
}
