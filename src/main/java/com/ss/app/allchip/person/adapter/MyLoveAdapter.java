/*
 * Supplies list-view rows for a list of maps, each showing a cover image, amount raised, supporter
 * count, project name and status text. getView inflates the row layout only when no recycled row
 * is given. It then keeps the child views in a ViewHolder attached as the row's tag and refills
 * them on every call from the map at that position.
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

public class MyLoveAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * 数据集合
	 */
	private List<Map> list;
	
	/**
	 * One loader per adapter, created from the adapter's context and shared by all rows.
	 */
	private ImageLoaderManager manager;
	
	public MyLoveAdapter(Context mContext,List<Map> list) {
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
		
		// Row ids are positions, so they follow the list order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		// Fonts are applied only on inflation; recycled rows keep the ones set here.
		if(convertView==null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.allchip_activity_person_my_love_list_item, null);
			vh.yihuo_amount_tv = (TextView) convertView.findViewById(R.id.yihuo_amount_tv);
			vh.project_name_tv = (TextView) convertView.findViewById(R.id.project_name_tv);
			vh.my_love_tv1 = (TextView) convertView.findViewById(R.id.my_love_tv1);
			vh.my_support_textview = (TextView) convertView.findViewById(R.id.my_support_textview);
			vh.my_love_state_tv = (TextView) convertView.findViewById(R.id.my_love_state_tv);
			vh.support_number_tv = (TextView) convertView.findViewById(R.id.support_number_tv);
			vh.my_love_header_img = (ImageView) convertView.findViewById(R.id.my_love_header_img);
		    vh.yihuo_amount_tv.setTypeface(SSApplication.tvtype);
		    vh.project_name_tv.setTypeface(SSApplication.tvtype);
		    vh.my_love_state_tv.setTypeface(SSApplication.tvtype);
		    vh.support_number_tv.setTypeface(SSApplication.tvtype);
		    vh.my_support_textview.setTypeface(SSApplication.tvtype);
		    vh.my_love_tv1.setTypeface(SSApplication.tvtype);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		//封面图片url
		String cover_img_url = list.get(position).get("cover_img_url").toString();
		// With an empty URL the loader is skipped and the second drawable passed to it is shown
		// instead.
		if (!"".equals(cover_img_url)) {
			manager.setViewImage(vh.my_love_header_img, cover_img_url, R.drawable.zclb_kb, R.drawable.slo_282);
		}else{
			vh.my_love_header_img.setImageResource(R.drawable.slo_282);
		}
		
		//已获金额
		vh.yihuo_amount_tv.setText(list.get(position).get("amount_now").toString());
	    //支持人数
		vh.support_number_tv.setText(list.get(position).get("support").toString());
		//项目名称
		vh.project_name_tv.setText(list.get(position).get("name").toString());
		//项目状态
		vh.my_love_state_tv.setText(list.get(position).get("status").toString());
		
		return convertView;
	}
	
	/**
	 * my_support_textview and my_love_tv1 only receive the typeface and are never given text here.
	 */
	public class ViewHolder{
		TextView yihuo_amount_tv;
		TextView project_name_tv;
		TextView my_love_state_tv;
		TextView support_number_tv;
		TextView my_support_textview;
		TextView my_love_tv1;
		ImageView my_love_header_img;
	}
	
}
