/*
 * Adapter for the points-range dropdown: each row shows one map from the list. The inflater is
 * taken once in the constructor, and rows go through a ViewHolder kept in the view tag, so each
 * row view is inflated once and then reused.
 */
package com.ss.app.utils;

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
 * 
 * @description 积分商城积分范围下拉框的adapter，每行显示 map 的 str（如 "1-999"）。
 *
 */
public class GiftPopupwindowAdapter extends BaseAdapter {
	Context context;
	/**
	 * Kept by reference; getCount and getView read it on every call, so the owner's changes show
	 * after notifyDataSetChanged.
	 */
	List<Map> list;
	private LayoutInflater flater;

	public GiftPopupwindowAdapter(Context mcontext, List<Map> list) {
		this.context = mcontext;
		flater = LayoutInflater.from(context);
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.gift_selector_popupwindow_item, null);
			holder.pop_textview = (TextView) convertView.findViewById(R.id.pop_textview);
			// The typeface is applied only when the row view is created; reused rows keep it.
			holder.pop_textview.setTypeface(SSApplication.tvtype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map map = list.get(position);
		// Concatenating with "" means a missing str key shows the text "null" instead of throwing;
		// a number such as 999 shows as "999".
		holder.pop_textview.setText(map.get("str") + "");
		return convertView;
	}

	private class ViewHolder {
		TextView pop_textview;
	}

};
