/*
 * Supplies list-view rows from a list of maps, showing a cover image, fundraising days,
 * fundraising amount and project name. Each row also has a button that opens ProjectInfoActivity
 * for that row's project. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag. It attaches a fresh click listener on every call, so a recycled button always opens the
 * project now bound to it rather than the one it showed before.
 */
package com.ss.app.allchip.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.publish.activity.ProjectInfoActivity;
import com.ss.app.customviews.imgloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class MyInitiateAdapter3 extends BaseAdapter {
	
	private Context mContext;
	/**
	 * 数据集合
	 */
	private List<Map> list;
	
	private ImageLoaderManager manager;
	
	public MyInitiateAdapter3(Context mContext,List<Map> list) {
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
		
		// The position doubles as the row id; ids stay meaningful only while the list order does
		// not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		// Typefaces, including the button's, are set once at inflation and survive recycling.
		if(convertView==null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.allchip_activity_person_my_initiate_listview3_item, null);
			vh.days_tv = (TextView) convertView.findViewById(R.id.days_tv);
			vh.company_auth_status_btn = (Button) convertView.findViewById(R.id.company_auth_status_btn);
			vh.myinitiate_tv1 = (TextView) convertView.findViewById(R.id.myinitiate_tv1);
			vh.myinitiate_tv2 = (TextView) convertView.findViewById(R.id.myinitiate_tv2);
			vh.raise_amount_tv = (TextView) convertView.findViewById(R.id.raise_amount_tv);
			vh.project_name_tv = (TextView) convertView.findViewById(R.id.project_name_tv);
			vh.initiate_header_img = (ImageView) convertView.findViewById(R.id.initiate_header_img);
			vh.days_tv.setTypeface(SSApplication.tvtype);
			vh.myinitiate_tv1.setTypeface(SSApplication.tvtype);
			vh.myinitiate_tv2.setTypeface(SSApplication.tvtype);
			vh.company_auth_status_btn.setTypeface(SSApplication.tvtype);
			vh.raise_amount_tv.setTypeface(SSApplication.tvtype);
            vh.project_name_tv.setTypeface(SSApplication.tvtype);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();	
		}
		// The map is read once for the values the click listener needs. The later text fields call
		// list.get(position) again and reach the same map.
		Map map = list.get(position);
		//封面图片url
		String cover_img_url = map.get("cover_img_url").toString();
		// 项目Id
		final String cfid = map.get("cfid").toString();
		//项目类型
		final String release_type = map.get("release_type").toString();
		
		
		
		// An empty URL bypasses the loader and shows the second drawable directly; a null
		// cover_img_url would throw on toString above.
		if (!"".equals(cover_img_url)) {
			manager.setViewImage(vh.initiate_header_img, cover_img_url, R.drawable.zclb_kb, R.drawable.slo_282);
		}else{
			vh.initiate_header_img.setImageResource(R.drawable.slo_282);
		}
		//筹资天数
		vh.days_tv.setText(list.get(position).get("fundraising_days").toString());
		
		//筹资金额
		vh.raise_amount_tv.setText(list.get(position).get("fundraising_amount").toString());
		
		//项目名称
		vh.project_name_tv.setText(list.get(position).get("name").toString());
		
		//去审核按钮
		vh.company_auth_status_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, ProjectInfoActivity.class);
				intent.putExtra("cfid", cfid);
				intent.putExtra("release_type2", release_type);
				mContext.startActivity(intent);
				
			}
		});
		
		
		return convertView;
	}
	
	public class ViewHolder{
		TextView myinitiate_tv1;
		TextView myinitiate_tv2;
		TextView days_tv;
		TextView raise_amount_tv;
		TextView project_name_tv;
		ImageView initiate_header_img;
		Button company_auth_status_btn;
	}
	
}
