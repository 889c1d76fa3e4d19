/*
 * Binds a list of maps to grid cells, each showing an icon and a name. Cells are recycled through
 * ViewHolder. The icon comes from the img entry only when it is an Integer resource id, and
 * trade_name supplies the text. The adapter has no click handling of its own.
 */
package com.ss.app.allchip.home.adapter;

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
 * 首页行业九宫格
 * 每项：img（图标资源id，只有前8个行业有）、trade_name（行业名称）、tradeid（不显示）
 * 点击由GridView的OnItemClickListener处理
 */
public class AllchipHomeGvAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	private Context mContext;
	private List<Map> mEntities;

	public AllchipHomeGvAdapter(Context context, List<Map> entities) {
		this.mContext = context;
		mEntities = entities;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mEntities == null ? 0 : mEntities.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			// The typeface is applied once, when the cell is first inflated.
			convertView = mInflater.inflate(R.layout.allchip_activity_home_nogv_item, null);
			holder.gif_exchange_name = (TextView) convertView.findViewById(R.id.gif_exchange_name);
			holder.gif_exchange_name.setTypeface(SSApplication.tvtype);
			holder.gif_exchange_icon = (ImageView) convertView.findViewById(R.id.gif_exchange_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map entity = mEntities.get(position);
		// 第9个以后的行业没有图标，清掉复用行留下的图标
		Object img = entity.get("img");
		// instanceof is false for null and for any non-Integer value, such as a String. Both cases
		// clear the image.
		if (img instanceof Integer) {
			holder.gif_exchange_icon.setImageResource((Integer) img);
		} else {
			holder.gif_exchange_icon.setImageDrawable(null);
		}
		Object name = entity.get("trade_name");
		// A missing trade_name shows as an empty string.
		holder.gif_exchange_name.setText(name == null ? "" : name.toString());
		return convertView;
	}

	class ViewHolder {
		TextView gif_exchange_name;
		ImageView gif_exchange_icon;
	}
}
