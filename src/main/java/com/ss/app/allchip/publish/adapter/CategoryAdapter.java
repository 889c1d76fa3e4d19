/*
 * Binds a list of category name strings to rows with one text each, recycled through ViewHolder.
 * Taps are not handled here. The typeface is applied only when a row is first inflated. The list
 * must be non-null, because getCount and getView use it directly.
 */
package com.ss.app.allchip.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;

import java.util.List;

/**
 * 项目类别列表的适配器，每行显示一个类别名称（trade_name）。
 * 行的点击由 CategoryActivity 的 OnItemClickListener 处理。
 */
public class CategoryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * 类别名称集合
	 */
	private List<String> list;
	private LayoutInflater flater;

	public CategoryAdapter(Context mContext, List<String> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		flater = LayoutInflater.from(mContext);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.category_listview_item, null);
			holder.category_item_rel = (RelativeLayout) convertView.findViewById(R.id.category_item_rel);
			holder.categary_tv = (TextView) convertView.findViewById(R.id.categary_tv);
			holder.categary_tv.setTypeface(SSApplication.tvtype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//类别名称
		holder.categary_tv.setText(list.get(position));
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout category_item_rel;
		TextView categary_tv;
	}
}
