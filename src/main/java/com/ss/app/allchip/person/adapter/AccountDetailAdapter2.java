/*
 * Inner adapter that renders one month's account records inside an AccountDetailAdapter1 row. Each
 * record map supplies an explanation, a time, a status code, an item code, a cash amount and an
 * operator image URL. getView turns the codes into a status label and a signed amount, and loads
 * the image through an ImageLoaderManager created with the adapter. Every key read here must be
 * present, because each value is converted with toString.
 */
package com.ss.app.allchip.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.customviews.CircleImageView;
import com.ss.app.customviews.imgloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class AccountDetailAdapter2 extends BaseAdapter {

	private Context mContext = null;
	private List<Map> list;
	/**
	 * One loader per adapter instance; since the outer adapter builds a new adapter for every row
	 * it binds, each bind also creates a new loader.
	 */
	private ImageLoaderManager manager;

	public class ViewHolder {
		TextView account_detail_name_tv; // 名称
		TextView date_tv; // 日期
		TextView status_tv; // 交易状态
		TextView amount_tv; // 交易金额
		CircleImageView account_detail_img;
	}

	public AccountDetailAdapter2(Context context, List<Map> list) {
		mContext = context;
		this.list = list;
		manager = new ImageLoaderManager(mContext);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up and given the app typeface only when a row is first inflated;
		// recycled rows reuse the holder stored in the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater
					.from(mContext)
					.inflate(
							R.layout.allchip_activity_person_account_detail_vp1_listview2_item,
							null);
			viewHolder.account_detail_name_tv = (TextView) convertView
					.findViewById(R.id.account_detail_name_tv);
			viewHolder.date_tv = (TextView) convertView
					.findViewById(R.id.date_tv);
			viewHolder.status_tv = (TextView) convertView
					.findViewById(R.id.status_tv);
			viewHolder.amount_tv = (TextView) convertView
					.findViewById(R.id.amount_tv);
			viewHolder.account_detail_img = (CircleImageView) convertView
					.findViewById(R.id.account_detail_img);
			
			viewHolder.account_detail_name_tv.setTypeface(SSApplication.tvtype);
			viewHolder.date_tv.setTypeface(SSApplication.tvtype);
			viewHolder.status_tv.setTypeface(SSApplication.tvtype);
			viewHolder.amount_tv.setTypeface(SSApplication.tvtype);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map iMap = list.get(position);

		// Only statuses "1" and "2" set text. Both texts are cleared first, so a recycled row
		// never keeps the previous row's status or amount.
		viewHolder.status_tv.setText("");
		viewHolder.amount_tv.setText("");
		// Codes are compared as strings after toString, so a numeric 1 in the map matches "1" as
		// well.
		String operate_status = iMap.get("operate_status").toString();
		if (operate_status.equals("1")) {
			viewHolder.status_tv.setText("交易成功");
		}
		if (operate_status.equals("2")) {
			viewHolder.status_tv.setText("操作失败");
		}

		// Items "1" and "2" are shown as outgoing and "3" as incoming. Item "3" with cash 50 shows
		// "+50". Other values leave the amount empty.
		String operate_item = iMap.get("operate_item").toString();
		if (operate_item.equals("1")) {
			viewHolder.amount_tv.setText("-"
					+ iMap.get("operate_cash").toString());
		}
		if (operate_item.equals("2")) {
			viewHolder.amount_tv.setText("-"
					+ iMap.get("operate_cash").toString());
		}
		if (operate_item.equals("3")) {
			viewHolder.amount_tv.setText("+"
					+ iMap.get("operate_cash").toString());
		}
		
		viewHolder.account_detail_name_tv.setText(iMap.get("operate_explain")
				.toString());
		viewHolder.date_tv.setText(iMap.get("operate_time").toString());
		
		// Both branches set an image, so a recycled row never keeps another record's picture. An
		// empty URL shows slo_165 directly; otherwise the loader is given the URL together with
		// the grzx_lpkb and slo_165 drawables.
		String img = iMap.get("operater_img").toString();
		if(!"".equals(img)){
    		manager.setViewImage(viewHolder.account_detail_img, iMap.get("operater_img").toString(),
    				R.drawable.grzx_lpkb, R.drawable.slo_165);
		}else{
			viewHolder.account_detail_img.setImageResource(R.drawable.slo_165);
		}

		return convertView;
	}

}
