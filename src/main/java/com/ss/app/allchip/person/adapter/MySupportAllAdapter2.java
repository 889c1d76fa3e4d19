/*
 * Supplies support-order rows that offer payment, showing a cover image, amount, order id and
 * project name. The state_tv label is turned into a go-to-payment control that opens
 * SupportInfoActivity for the row's order. When a listener has been registered, tapping the whole
 * row reports its position through ItemElementListener. getView reuses recycled rows through a
 * ViewHolder tag and attaches new click listeners on each bind.
 */
package com.ss.app.allchip.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.activity.SupportInfoActivity;
import com.ss.app.customviews.imgloder.ImageLoaderManager;

import java.util.ArrayList;
import java.util.Map;

public class MySupportAllAdapter2 extends BaseAdapter {
	
	private Context mContext;
	/**
	 * 数据集合
	 */
	private ArrayList<Map> list;
	
	private ImageLoaderManager manager;
	
	public MySupportAllAdapter2(Context mContext,ArrayList<Map> list) {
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
		
		// Positions are used as ids, so an id identifies an item only while the list order holds.
		return position;
	}

	/**
	 * position is final so the click listeners below can capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		if(convertView==null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.allchip_activity_person_mysupport_viewpager1_list_item, null);
			vh.rela_alllayout = (RelativeLayout) convertView.findViewById(R.id.rela_alllayout);
			vh.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
			vh.project_name_tv = (TextView) convertView.findViewById(R.id.project_name_tv);
			vh.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
			vh.jine_tv = (TextView) convertView.findViewById(R.id.jine_tv);
			vh.my_support_textview = (TextView) convertView.findViewById(R.id.my_support_textview);
			vh.dingdan_textview = (TextView) convertView.findViewById(R.id.dingdan_textview);
			vh.my_support_header_img = (ImageView) convertView.findViewById(R.id.my_support_header_img);
            vh.project_name_tv.setTypeface(SSApplication.tvtype);
            vh.amount_tv.setTypeface(SSApplication.tvtype);
            vh.dingdan_textview.setTypeface(SSApplication.tvtype);
            vh.state_tv.setTypeface(SSApplication.tvtype);
            vh.jine_tv.setTypeface(SSApplication.tvtype);
            vh.my_support_textview.setTypeface(SSApplication.tvtype);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		//封面图片url
		String cover_img_url = list.get(position).get("cover_img_url").toString();
		if (!"".equals(cover_img_url)) {
			manager.setViewImage(vh.my_support_header_img, cover_img_url, R.drawable.zclb_kb, R.drawable.slo_282);
		}else{
			vh.my_support_header_img.setImageResource(R.drawable.slo_282);
		}
		
		//已获金额
		vh.amount_tv.setText(list.get(position).get("amount_now").toString());
		//订单号
		vh.dingdan_textview.setText(list.get(position).get("order_id").toString());
		
		// Visibility and text are reset on every bind because the view may come from a recycled
		// row.
		vh.state_tv.setVisibility(View.VISIBLE);
		vh.state_tv.setText("去支付");
		
		// order_id and cfid are read when the click happens, not when the row is bound, so they
		// come from whatever map sits at that index at click time.
		vh.state_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(mContext, SupportInfoActivity.class);
				intent.putExtra("order_id", list.get(position).get("order_id").toString());
				intent.putExtra("cfid", list.get(position).get("cfid").toString());
				
				mContext.startActivity(intent);
				
			}
		});
		
		
		
		//项目名称
		vh.project_name_tv.setText(list.get(position).get("name").toString());
		
		// Row clicks are wired only if a listener is registered when this row is bound. Calling
		// setListener later affects only rows bound after that, and a recycled row keeps any click
		// listener it was given earlier.
		if(mListener != null){
			vh.rela_alllayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.delOnClick(position);
					
				}
			});
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		public RelativeLayout rela_alllayout;
		TextView amount_tv;
		TextView project_name_tv;
		TextView state_tv;
		TextView dingdan_textview;
		TextView jine_tv;
		TextView my_support_textview;
		ImageView my_support_header_img;
	}

	/**
	 * A callback that receives the position of a tapped row.
	 */
	public interface ItemElementListener {
		void delOnClick(int position);
	}

	/**
	 * Stays null until setListener is called; getView checks it on each bind.
	 */
	ItemElementListener mListener;

	public void setListener(ItemElementListener mListener) {
		this.mListener = mListener;
	}
}
