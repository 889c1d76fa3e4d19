/*
 * Shows the saved search keywords, one row per map, each with the item_title text and a delete
 * area. Rows are recycled through ViewHolder. Taps on the delete area are passed to the
 * ItemElementListener by row position, while taps on the rest of the row are left to the list's
 * own item click handling.
 */
package com.ss.app.allchip.home.activity.seach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;

import java.util.List;
import java.util.Map;

/**
 * 搜索记录列表
 * 每行：item_title（搜索过的关键词）+ 删除按钮
 * 点整行（搜索）由界面的 OnItemClickListener 处理，删除按钮回调 delOnClick(position)
 */
public class SeachListAdapter extends BaseAdapter {

	private List<Map<String, Object>> mlist;
	private Context mContext;
	LayoutInflater mInflater;
	private ItemElementListener mListener;

	public SeachListAdapter(Context context, List<Map<String, Object>> list) {
		this.mContext = context;
		this.mlist = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setListener(ItemElementListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still index into it directly.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The typeface is set only when a row is first inflated, because recycled rows keep it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.allchip_activity_home_seach_cache_list_item, null);
			holder.list_item_title = (TextView) convertView.findViewById(R.id.list_item_title);
			holder.list_item_title.setTypeface(SSApplication.tvtype);
			holder.linear_dis = (LinearLayout) convertView.findViewById(R.id.linear_dis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing item_title shows as an empty string rather than the text null.
		Object title = mlist.get(position).get("item_title");
		holder.list_item_title.setText(title == null ? "" : title.toString());
		// The listener is replaced on every bind. Otherwise a recycled row would report the
		// position of the row it was first built for.
		holder.linear_dis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 还没设置监听时点击不做任何事
				if (mListener != null) {
					mListener.delOnClick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView list_item_title;
		LinearLayout linear_dis;
	}

	/**
	 * 删除某条搜索记录
	 */
	public interface ItemElementListener {
		/**
		 * position is the index into the list given to the constructor.
		 */
		void delOnClick(int position);
	}
}
