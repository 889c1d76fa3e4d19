/*
 * Shows the popup rows from the maps' area_name values, recycled through ViewHolder. A tap on a
 * row's list_item is passed to the ItemElement3Listener with the row position, and the caller
 * decides what each position means.
 */
package com.ss.app.allchip.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;

import java.util.List;
import java.util.Map;

/**
 * 收货地址操作弹出框（编辑、删除）的适配器。每行显示 map 的 area_name。
 * 点击一行回调 ItemElement3Listener.delOnClick(position)：0 为编辑，其它为删除。
 */
public class SelectAddressPopoupAdapter extends BaseAdapter {
	Context context;
	List<Map> list;
	private LayoutInflater flater;
	ItemElement3Listener mListener;

	public SelectAddressPopoupAdapter(Context mcontext, List<Map> list) {
		context = mcontext;
		flater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Assumes a non-null list.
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (null == view) {
			holder = new ViewHolder();
			view = flater.inflate(R.layout.allchip_activity_person_selectaddress_popoup_item, null);
			holder.list_item = (RelativeLayout) view.findViewById(R.id.list_item);
			holder.list_item_title = (TextView) view.findViewById(R.id.popuview_tv);
			holder.list_item_title.setTypeface(SSApplication.tvtype);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Map map = list.get(position);
		// A missing area_name shows as the text null.
		holder.list_item_title.setText(map.get("area_name") + "");
		// setListener 在 setAdapter 之后才调用，所以点击时再取监听
		holder.list_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// position is captured when the row is bound. A recycled row gets a new
					// listener on each bind, so it reports its current position.
					mListener.delOnClick(position);
				}
			}
		});
		return view;
	}

	public void setListener(ItemElement3Listener listener) {
		this.mListener = listener;
	}

	/**
	 * 行点击回调
	 */
	public interface ItemElement3Listener {
		/**
		 * position is the index into the list given to the constructor.
		 */
		public void delOnClick(int position);
	}

	private class ViewHolder {
		RelativeLayout list_item;
		TextView list_item_title;
	}
}
