/*
 * Outer list adapter for an account history grouped by month. Each item map holds an operate_month
 * and an info_list of records. Each row shows a month header above a nested ListView, which gets a
 * fresh AccountDetailAdapter2 built from that row's info_list. The header is hidden when the item
 * before it has the same month, so months only group correctly when the list is in month order.
 */
package com.ss.app.allchip.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountDetailAdapter1 extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<Map> list = null;
	/**
	 * Replaced on every getView call, so it only ever refers to the adapter of the most recently
	 * bound row.
	 */
	private AccountDetailAdapter2 adapter2 = null;

	public class ViewHolder {
		TextView mouth_tv;
		ListView account_detail_lv2;
	}

	public AccountDetailAdapter1(Context context, ArrayList<Map> list) {
		mContext = context;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(
							R.layout.allchip_activity_person_account_detail_vp1_listview_item,
							null);
			viewHolder.mouth_tv = (TextView) convertView
					.findViewById(R.id.mouth_tv);
			viewHolder.mouth_tv.setTypeface(SSApplication.tvtype);
			viewHolder.account_detail_lv2 = (ListView) convertView
					.findViewById(R.id.account_detail_lv2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map iMap = list.get(position);
		String data = iMap.get("operate_month").toString();
		viewHolder.mouth_tv.setText(data + "月");
		// For example, months 5, 5, 4 show a header on rows 0 and 2 only. Both values are cast to
		// Integer, so operate_month must be stored as an Integer even though it is also printed
		// with toString above.
		if (position != 0) {
			if (position < list.size()) {
				int previousMonth = (Integer) list.get(position - 1).get(
						"operate_month");
				int month = (Integer) list.get(position).get("operate_month");
				if (previousMonth == month) {
					viewHolder.mouth_tv.setVisibility(View.GONE);
				} else {
					viewHolder.mouth_tv.setVisibility(View.VISIBLE);
				}
			}
		}else{
			viewHolder.mouth_tv.setVisibility(View.VISIBLE);
		}
		// A new inner adapter is built on every bind, including recycled rows, so the nested list
		// never keeps the records of the row it showed before.
		adapter2 = new AccountDetailAdapter2(mContext,
				(List<Map>) iMap.get("info_list"));
		viewHolder.account_detail_lv2.setAdapter(adapter2);
		return convertView;
	}

}
