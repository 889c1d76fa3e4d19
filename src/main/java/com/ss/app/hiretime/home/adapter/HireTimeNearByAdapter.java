/*
 * Adapter for the nearby-talent trade list: each row shows one map's trade_name and number. Rows
 * are recycled through a ViewHolder kept in the view tag, so each row view is inflated and
 * searched once and then only rebound.
 */
package com.ss.app.hiretime.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;

import java.util.List;
import java.util.Map;

/**
 * 附近人才：工种列表的adapter
 * 每一行显示 "trade_name"（工种名称）和 "number"（人数）
 */
public class HireTimeNearByAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference rather than copied; changes made to it by the owner show after
	 * notifyDataSetChanged.
	 */
	private List<Map> list;

	public HireTimeNearByAdapter(Context mContext, List<Map> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hiretime_home_nearby_list_item, null);
			viewHolder.hiretime_nearby_item_tv1 = (TextView) convertView
					.findViewById(R.id.hiretime_nearby_item_tv1);
			viewHolder.hiretime_nearby_item_tv2 = (TextView) convertView
					.findViewById(R.id.hiretime_nearby_item_tv2);
			// The typeface is set only when a row view is first created; recycled rows keep it.
			viewHolder.hiretime_nearby_item_tv1.setTypeface(SSApplication.tvtype);
			viewHolder.hiretime_nearby_item_tv2.setTypeface(SSApplication.tvtype);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map map = list.get(position);
		// 工种名称
		viewHolder.hiretime_nearby_item_tv1.setText(map.get("trade_name").toString());
		// 人数
		viewHolder.hiretime_nearby_item_tv2.setText(map.get("number").toString());
		return convertView;
	}

	class ViewHolder {
		TextView hiretime_nearby_item_tv1;
		TextView hiretime_nearby_item_tv2;
	}
}
