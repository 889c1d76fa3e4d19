/*
 * Adapter for the work-experience list of the resume: each row shows one string beside a radio
 * button. Which rows are checked is held in the static isSelected map, which is keyed by row index
 * and rebuilt by the constructor. getView reads it on every bind, so a change to the map appears
 * only after the list is refreshed.
 */
package com.ss.app.hiretime.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的简历-工作经验列表的adapter
 */
public class MyResumeWorkAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> list;
	/**
	 * 记录每一行的选中状态（key为行号），构造时重新初始化：只有pos那一行为true
	 */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public MyResumeWorkAdapter(Context mContext, ArrayList<String> list, int pos) {
		this.mContext = mContext;
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		// One entry per row. A pos outside 0 to size-1, such as -1, leaves every row false; size 3
		// with pos 1 gives {0:false, 1:true, 2:false}.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, i == pos);
		}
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
					R.layout.hiretime_myresume_work_list_item, null);
			viewHolder.myresume_work_list_item = (TextView) convertView
					.findViewById(R.id.myresume_work_list_item);
			viewHolder.myresume_work_radiobutton = (RadioButton) convertView
					.findViewById(R.id.myresume_work_radiobutton);
			viewHolder.myresume_work_list_item.setTypeface(SSApplication.tvtype);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.myresume_work_list_item.setText(list.get(position));
		// 行会被复用，所以两种状态都要设置
		Boolean checked = isSelected.get(position);
		viewHolder.myresume_work_radiobutton.setChecked(checked != null && checked);
		return convertView;
	}

	class ViewHolder {
		TextView myresume_work_list_item;
		RadioButton myresume_work_radiobutton;
	}
}
