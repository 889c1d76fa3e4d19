/*
 * Binds a list of support tiers to rows that show a price, a return description, a return image
 * and a support button. The BitmapUtils instance comes from the caller, and the typeface comes
 * from SSApplication.tvtype. A tap on the button is passed on as the row position to the listener
 * registered through setListener. The adapter keeps no other state.
 */
package com.ss.app.allchip.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.utils.SSContant;

import java.util.ArrayList;
import java.util.Map;

public class SupporterGoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Map> mEntities;
	LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	/**
	 * bitmapUtils is supplied by the caller rather than created here, so image loading uses
	 * whatever configuration the caller gave it.
	 */
	public SupporterGoAdapter(BitmapUtils bitmapUtils, Context context,
			ArrayList<Map> list) {
		mContext = context;
		mEntities = list;
		mInflater = LayoutInflater.from(mContext);
		this.bitmapUtils=bitmapUtils;
	}

	@Override
	public int getCount() {
		return mEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first bind inflates the row and caches its views in a holder tag; a recycled row
		// reuses that holder.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.allchip_activity_home_kindlist_support_item, null);
			holder.kindlist_support_tv_price = (TextView) convertView
					.findViewById(R.id.kindlist_support_tv_price);
			holder.kindlist_support_tv_content = (TextView) convertView
					.findViewById(R.id.kindlist_support_tv_content);
			holder.kindlist_support_btn_gosup = (Button) convertView
					.findViewById(R.id.kindlist_support_btn_gosup);
			holder.kindlist_support_img = (ImageView) convertView
					.findViewById(R.id.kindlist_support_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map map = mEntities.get(position);
		String return_img_url = map.get("return_img_url").toString();
		
		// support_cache is joined by string concatenation, not toString(). A missing value
		// therefore shows "￥null" instead of throwing, and a value of 50 shows "￥50".
		holder.kindlist_support_tv_price.setText("￥"
				+ map.get("support_cache")); // 支持多少钱
		holder.kindlist_support_tv_content.setText(map.get("return_content")
				.toString());
		holder.kindlist_support_tv_price
				.setTypeface(SSApplication.tvtype);
		holder.kindlist_support_tv_content
				.setTypeface(SSApplication.tvtype);

		//回报图片
		if (!SSContant.getInstance().isNull(return_img_url)) {
			bitmapUtils.display(holder.kindlist_support_img, return_img_url);
		} else {
			holder.kindlist_support_img.setImageResource(R.drawable.slo_640);
		}
		
		map.get("limited_places"); // 名额
		map.get("freight"); // 邮费
		map.get("return_days"); // 到达时间
		map.get("return_type"); // 返回类型
		map.get("retur_id"); // 返回id
		// setListener must be called before any button is tapped, since mListener is read here
		// without a null check; the position passed is this bind's position, not the row's later
		// one after recycling, because a new listener is set on each bind.
		holder.kindlist_support_btn_gosup
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						mListener.OnClick(position);
					}
				});
		return convertView;
	}

	/**
	 * Callback that receives the list position whose support button was tapped.
	 */
	public interface ItemElementListener {
		abstract void OnClick(int my_position);
	}

	ItemElementListener mListener;

	/**
	 * Stores the callback, replacing any earlier one.
	 */
	public void setListener(ItemElementListener listener) {
		mListener = listener;
	}

	class ViewHolder {
		public TextView kindlist_support_tv_price,
				kindlist_support_tv_content;
		public Button kindlist_support_btn_gosup;
		public ImageView kindlist_support_img;

	}
}
