/*
 * Binds gift maps to rows of image, name, reference price and points. Row views are recycled
 * through ViewHolder. img must be an Integer resource id, or a fallback image is used.
 */
package com.ss.app.allchip.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;

import java.util.List;
import java.util.Map;

/**
 * 积分商城礼品列表的适配器。
 * 每个 map 的 key：img（图片资源 id）、gift_name（礼品名称）、jifen（所需积分）、cankaojia（参考价）。
 */
public class GiftListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * 数据集合
	 */
	private List<Map> list;

	public GiftListViewAdapter(Context mContext, List<Map> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Assumes a non-null list, since there is no null check.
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Views are looked up and the typeface set only when a row is first inflated.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_listview_item, null);
			vh.lp_img = (ImageView) convertView.findViewById(R.id.lp_img);
			vh.lp_name_tv = (TextView) convertView.findViewById(R.id.lp_name_tv);
			vh.lp_cankaojia_tv = (TextView) convertView.findViewById(R.id.lp_cankaojia_tv);
			vh.lp_jifen_tv = (TextView) convertView.findViewById(R.id.lp_jifen_tv);
			vh.lp_name_tv.setTypeface(SSApplication.tvtype);
			vh.lp_cankaojia_tv.setTypeface(SSApplication.tvtype);
			vh.lp_jifen_tv.setTypeface(SSApplication.tvtype);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The text fields below use + "", so a number displays as is and a missing key shows the
		// text null.
		Map map = list.get(position);
		//礼品图片
		Object img = map.get("img");
		// A missing or non-Integer img gets the fallback drawable, so a recycled row never keeps
		// the previous gift's image.
		if (img instanceof Integer) {
			vh.lp_img.setImageResource((Integer) img);
		} else {
			vh.lp_img.setImageResource(R.drawable.slo_282);
		}
		//礼品名称
		vh.lp_name_tv.setText(map.get("gift_name") + "");
		//参考价
		vh.lp_cankaojia_tv.setText(map.get("cankaojia") + "");
		//所需积分
		vh.lp_jifen_tv.setText(map.get("jifen") + "");
		return convertView;
	}

	public class ViewHolder {
		ImageView lp_img;
		TextView lp_name_tv;
		TextView lp_cankaojia_tv;
		TextView lp_jifen_tv;
	}
}
