/*
 * Supplies list-view rows from a list of maps, one map per row, each showing a cover image, target
 * amount, raised amount and project name. getView inflates the row layout only when the list view
 * has no recycled row to offer. It caches the child views in a ViewHolder stored as the row's tag
 * and then fills them from the map at that position. Count and items are read straight from the
 * list passed in, so later changes to it show only when the list view asks again.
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
import com.ss.app.customviews.imgloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class MyInitiateAdapter2 extends BaseAdapter {
	
	private Context mContext;
	/**
	 * 数据集合
	 */
	private List<Map> list;
	
	/**
	 * Built once in the constructor and reused for every row's cover image.
	 */
	private ImageLoaderManager manager;
	
	public MyInitiateAdapter2(Context mContext,List<Map> list) {
		super();
		this.mContext = mContext;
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
		
		// The position doubles as the row id, so an id names the same map only while the list
		// order stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		// Typefaces are applied only here, on inflation, so recycled rows keep them without
		// redoing the lookups.
		if(convertView==null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.allchip_activity_person_my_initiate_listview2_item, null);
			vh.aim_amount_tv = (TextView) convertView.findViewById(R.id.aim_amount_tv);
			vh.myinitiate_tv2 = (TextView) convertView.findViewById(R.id.myinitiate_tv2);
			vh.myinitiate_tv1 = (TextView) convertView.findViewById(R.id.myinitiate_tv1);
			vh.raise_amount_tv = (TextView) convertView.findViewById(R.id.raise_amount_tv);
			vh.project_name_tv = (TextView) convertView.findViewById(R.id.project_name_tv);
			vh.initiate_header_img = (ImageView) convertView.findViewById(R.id.initiate_header_img);
			vh.project_name_tv.setTypeface(SSApplication.tvtype);
			vh.myinitiate_tv1.setTypeface(SSApplication.tvtype);
			vh.myinitiate_tv2.setTypeface(SSApplication.tvtype);
			vh.aim_amount_tv.setTypeface(SSApplication.tvtype);
			vh.raise_amount_tv.setTypeface(SSApplication.tvtype);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		//封面图片url
		String cover_img_url = list.get(position).get("cover_img_url").toString();
		// An empty URL skips the loader and shows the second drawable that is otherwise passed to
		// it. Every map needs non-null cover_img_url, fundraising_amount, amount_now and name
		// values, since toString on a null throws NullPointerException.
		if (!"".equals(cover_img_url)) {
			manager.setViewImage(vh.initiate_header_img, cover_img_url, R.drawable.zclb_kb, R.drawable.slo_282);
		}else{
			vh.initiate_header_img.setImageResource(R.drawable.slo_282);
		}
		
		//筹资总金额
		vh.aim_amount_tv.setText(list.get(position).get("fundraising_amount").toString());
		
		//已募集金额
		vh.raise_amount_tv.setText(list.get(position).get("amount_now").toString());
		
		//项目名称
		vh.project_name_tv.setText(list.get(position).get("name").toString());
		return convertView;
	}
	
	/**
	 * myinitiate_tv1 and myinitiate_tv2 only receive the typeface here and never any text.
	 */
	public class ViewHolder{
		TextView myinitiate_tv1;
		TextView myinitiate_tv2;
		TextView aim_amount_tv;
		TextView raise_amount_tv;
		TextView project_name_tv;
		ImageView initiate_header_img;
	}
	
}
