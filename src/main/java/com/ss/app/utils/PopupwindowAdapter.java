/*
 * Adapter for a popup list of trade entries, each a Map whose "tradeName" value is shown as the
 * row title. The row whose one-based index equals pos shows a marker image, and the others hide
 * it. Clicks on a row are reported by position to an ItemElement3Listener, but only for rows bound
 * after setListener has been called. A view holder stored in each row's tag caches its widgets
 * across recycled views.
 */
package com.ss.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * @description 自定义popuwindow的adapter。
 *
 */
public class PopupwindowAdapter extends BaseAdapter {
	Context context;
	List<Map> list;
	ItemElement3Listener mListener;
	private LayoutInflater flater;
	private int pos;

	public PopupwindowAdapter(Context mcontext, List<Map> list, int pos) {

		this.context = mcontext;
		flater = LayoutInflater.from(context);
		this.list = list;
		this.pos = pos;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, and getItemId is always 0, so callers look rows up in their own list by
		// position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater
					.inflate(R.layout.activity_com_popuwindow_item, null);
			holder.list_item = (RelativeLayout) convertView
					.findViewById(R.id.list_item);
			holder.list_item_title = (TextView) convertView
					.findViewById(R.id.popuview_tv);
			holder.popuview_img = (ImageView) convertView
					.findViewById(R.id.popuview_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map map = list.get(position);
		String tradeId = map.get("tradeId") + "";
		String fatherId = map.get("fatherId") + "";
		// String concatenation turns a missing key into the text "null", which is then shown as
		// the title.
		String tradeName = map.get("tradeName") + "";
		holder.list_item_title.setText(tradeName);
		// pos is one-based: pos 1 marks position 0, and pos 0 marks no row.
		if (position + 1 == pos)
			holder.popuview_img.setVisibility(View.VISIBLE);
		else
			holder.popuview_img.setVisibility(View.GONE);

		// delete click事件
		if (mListener != null) {
			// Rebound on every getView, so on a recycled view the click reports the current row's
			// position.
			holder.list_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mListener.delOnClick(position);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout list_item;
		TextView list_item_title;
		ImageView popuview_img;
	}

	/**
	 * 
	 * @Description 接口属性
	 *
	 */
	public interface ItemElement3Listener {
		public void delOnClick(int position);

	}

	public void setListener(ItemElement3Listener listener) {
		mListener = listener;
	}

};
