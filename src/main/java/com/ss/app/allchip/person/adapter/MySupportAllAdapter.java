/*
 * Supplies support-order rows from a list of maps, showing a cover image, amount, order id,
 * project name and a payment state label. It shares its row layout with the other two support
 * adapters but uses that layout's state_tv2 view. getView recycles rows through a ViewHolder
 * stored in the view's tag and rebinds every field on each call. It chooses the label from the
 * paystatus value.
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

import java.util.ArrayList;
import java.util.Map;

public class MySupportAllAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * 数据集合
	 */
	private ArrayList<Map> list;
	
	private ImageLoaderManager manager;
	
	public MySupportAllAdapter(Context mContext,ArrayList<Map> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		// The image loader is made once here and reused for all rows.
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
		
		// The position serves as the row id, so ids are tied to list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		// Typefaces are set only at inflation; recycled rows already carry them.
		if(convertView==null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.allchip_activity_person_mysupport_viewpager1_list_item, null);
			vh.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
			vh.project_name_tv = (TextView) convertView.findViewById(R.id.project_name_tv);
			vh.state_tv2 = (TextView) convertView.findViewById(R.id.state_tv2);
			vh.jine_tv = (TextView) convertView.findViewById(R.id.jine_tv);
			vh.my_support_textview = (TextView) convertView.findViewById(R.id.my_support_textview);
			vh.dingdan_textview = (TextView) convertView.findViewById(R.id.dingdan_textview);
			vh.my_support_header_img = (ImageView) convertView.findViewById(R.id.my_support_header_img);
			vh.project_name_tv.setTypeface(SSApplication.tvtype);
			vh.amount_tv.setTypeface(SSApplication.tvtype);
			vh.dingdan_textview.setTypeface(SSApplication.tvtype);
			vh.state_tv2.setTypeface(SSApplication.tvtype);
			vh.my_support_textview.setTypeface(SSApplication.tvtype);
			vh.jine_tv.setTypeface(SSApplication.tvtype);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		//封面图片url
		String cover_img_url = list.get(position).get("cover_img_url").toString();
		// An empty URL shows the second drawable directly instead of going through the loader.
		if (!"".equals(cover_img_url)) {
			manager.setViewImage(vh.my_support_header_img, cover_img_url, R.drawable.zclb_kb, R.drawable.slo_282);
		}else{
			vh.my_support_header_img.setImageResource(R.drawable.slo_282);
		}
		
		//已获金额
		vh.amount_tv.setText(list.get(position).get("amount_now").toString());
		//订单号
		vh.dingdan_textview.setText(list.get(position).get("order_id").toString());
		
		// Visibility is forced on every bind, so the label shows whatever state a recycled row was
		// left in.
		vh.state_tv2.setVisibility(View.VISIBLE);
		// Only the exact text "0" gives the pending-payment label. Any other value, such as "1" or
		// "2", gives the paid label, and a null paystatus throws on toString.
		if(list.get(position).get("paystatus").toString().equals("0")){
			
			vh.state_tv2.setText("待支付");
		}else{
			vh.state_tv2.setText("已支付");
		}
		
		
		
		//项目名称
		vh.project_name_tv.setText(list.get(position).get("name").toString());
		return convertView;
	}
	
	public class ViewHolder{
		TextView amount_tv;
		TextView project_name_tv;
		TextView state_tv2;
		TextView dingdan_textview;
		TextView jine_tv;
		TextView my_support_textview;
		ImageView my_support_header_img;
	}
	
}
