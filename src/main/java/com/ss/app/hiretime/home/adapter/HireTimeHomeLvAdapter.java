/*
 * Binds a list of maps that describe people to rows showing an image, name, price, distance,
 * workplace, job type and years of work. Each row's views are looked up once when the row is
 * inflated, given the application typeface, and stored in a holder in the view's tag, so recycled
 * rows only get new text and an image. getItem and getItemId return the list entry and its index.
 */
package com.ss.app.hiretime.home.adapter;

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

	public class HireTimeHomeLvAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Held by reference, so changes the caller makes to this list appear on the next redraw.
		 */
		private List<Map> list;
		public HireTimeHomeLvAdapter(Context context,List<Map> list) {
			super();
			this.mContext = context;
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
			// The typeface is set only on inflation, because a recycled view keeps it.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.hiretime_home_list_item , null);
				viewHolder.hiretime_home_name_tv=(TextView) convertView.findViewById(R.id.hiretime_home_name_tv);
				viewHolder.hiretime_home_price_tv=(TextView) convertView.findViewById(R.id.hiretime_home_price_tv);
				viewHolder.hiretime_home_distance_tv=(TextView) convertView.findViewById(R.id.hiretime_home_distance_tv);
				viewHolder.hiretime_home_work_tv=(TextView) convertView.findViewById(R.id.hiretime_home_work_tv);
				viewHolder.hiretime_home_resume_tv=(TextView) convertView.findViewById(R.id.hiretime_home_resume_tv);
				viewHolder.hiretime_home_years_tv=(TextView) convertView.findViewById(R.id.hiretime_home_years_tv);
				viewHolder.hiretime_home_list_imageview=(ImageView) convertView.findViewById(R.id.hiretime_home_list_imageview);
				viewHolder.hiretime_home_years_tv.setTypeface(SSApplication.tvtype);
				viewHolder.hiretime_home_resume_tv.setTypeface(SSApplication.tvtype);
				viewHolder.hiretime_home_work_tv.setTypeface(SSApplication.tvtype);
				viewHolder.hiretime_home_distance_tv.setTypeface(SSApplication.tvtype);
				viewHolder.hiretime_home_price_tv.setTypeface(SSApplication.tvtype);
				viewHolder.hiretime_home_name_tv.setTypeface(SSApplication.tvtype);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			Map map=list.get(position);
			// "img" must hold a drawable resource id as an Integer; unboxing a missing value
			// throws NullPointerException.
			viewHolder.hiretime_home_list_imageview.setBackgroundResource((Integer)map.get("img"));
			// Every text key must be present, since toString on a missing value throws; units are
			// added around the raw value, so distance 350 shows "350m", price 20 shows "￥20" and
			// years 3 shows "3年".
			viewHolder.hiretime_home_distance_tv.setText(list.get(position).get("distance").toString()+"m");
			viewHolder.hiretime_home_name_tv.setText(list.get(position).get("name").toString());
			viewHolder.hiretime_home_price_tv.setText("￥"+list.get(position).get("price").toString());
			viewHolder.hiretime_home_resume_tv.setText(list.get(position).get("resume").toString());
			viewHolder.hiretime_home_years_tv.setText(list.get(position).get("years").toString()+"年");
			viewHolder.hiretime_home_work_tv.setText(list.get(position).get("work").toString());
			return convertView;
		}
		/**
		 * Caches one row's seven views so that binding a recycled row needs no further lookups.
		 */
		public class ViewHolder {
			TextView hiretime_home_name_tv;//姓名
			TextView hiretime_home_price_tv;//价格
			TextView hiretime_home_distance_tv;//距离
			TextView hiretime_home_work_tv;//工作单位
			TextView hiretime_home_resume_tv;//工作类型
			TextView hiretime_home_years_tv;//工作年限
			ImageView hiretime_home_list_imageview;//图片
			
			
		}

	}
