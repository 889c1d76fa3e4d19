/*
 * Adapter for the list of projects the user started. Each map supplies a cover image URL,
 * fundraising_amount, amount_now and name. getView shows the cover, or a placeholder when there is
 * no URL, along with the target amount, the raised amount and the project name, all in the app
 * typeface.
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

public class MyInitiateAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Map> list;
	private ImageLoaderManager manager;

	/**
	 * Holds the row views found once at inflate time. myinitiate_tv1 and myinitiate_tv2 only get
	 * the typeface here and keep whatever text the layout gives them.
	 */
	public class ViewHolder { // 发起项目列表
		ImageView initiate_header_img;
		TextView project_name_tv;
		TextView myinitiate_tv1;
		TextView raise_amount_tv;
		TextView myinitiate_tv2;
		TextView aim_amount_tv;
	}

	public MyInitiateAdapter(Context context, List<Map> list) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater
					.from(mContext)
					.inflate(
							R.layout.allchip_activity_person_my_initiate_listview1_item,
							null);
			viewHolder.myinitiate_tv1 = (TextView) convertView
					.findViewById(R.id.myinitiate_tv1);
			viewHolder.myinitiate_tv2 = (TextView) convertView
					.findViewById(R.id.myinitiate_tv2);
			viewHolder.aim_amount_tv = (TextView) convertView
					.findViewById(R.id.aim_amount_tv);
			viewHolder.raise_amount_tv = (TextView) convertView
					.findViewById(R.id.raise_amount_tv);
			viewHolder.project_name_tv = (TextView) convertView
					.findViewById(R.id.project_name_tv);
			viewHolder.initiate_header_img = (ImageView) convertView
					.findViewById(R.id.initiate_header_img);
			
			viewHolder.project_name_tv.setTypeface(SSApplication.tvtype);
			viewHolder.myinitiate_tv1.setTypeface(SSApplication.tvtype);
			viewHolder.myinitiate_tv2.setTypeface(SSApplication.tvtype);
			viewHolder.aim_amount_tv.setTypeface(SSApplication.tvtype);
			viewHolder.raise_amount_tv.setTypeface(SSApplication.tvtype);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map iMap = list.get(position);
		String img = iMap.get("cover_img_url").toString();
		// Every bind sets some image, so a recycled row doesn't keep an old cover. An empty cover
		// URL uses slo_282 directly; otherwise the loader gets the URL together with the zclb_kb
		// and slo_282 drawables.
		if(!"".equals(img)){
    		manager.setViewImage(viewHolder.initiate_header_img,
    				iMap.get("cover_img_url").toString(),
    				R.drawable.zclb_kb, R.drawable.slo_282);
		}else{
			viewHolder.initiate_header_img.setImageResource(R.drawable.slo_282);
		}
		// Amounts are shown as the raw toString of the map values, with no formatting or unit; a
		// Double of 1000.0 shows as "1000.0".
		viewHolder.aim_amount_tv.setText(iMap.get("fundraising_amount")
				.toString());
		viewHolder.raise_amount_tv.setText(iMap.get("amount_now").toString());
		viewHolder.project_name_tv.setText(iMap.get("name").toString());

		return convertView;
	}

}
