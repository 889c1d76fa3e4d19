/*
 * Renders trade names from maps as popup rows, marking one row with an icon, a page-background
 * fill and green text while the others get a hidden icon, a white fill and grey text. The marked
 * row is chosen by a one-based position fixed at construction. Views are cached in a tag-stored
 * holder, and a tap forwards the zero-based row position to a listener set through setListener.
 */
package com.ss.app.hiretime.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;

import java.util.List;
import java.util.Map;

public class HireTimePopupwindowAdapter extends BaseAdapter {

	private LayoutInflater flater;
	List<Map> list;
	Context context;
	/**
	 * One-based number of the highlighted row; it has no setter, so moving the highlight takes a
	 * new adapter.
	 */
	private int pos;
	
	public HireTimePopupwindowAdapter(Context mcontext,List<Map> list,int pos) {
		context = mcontext;		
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
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.hiretime_activity_com_popuwindow_item, null);

			holder.list_item = (RelativeLayout) convertView
					.findViewById(R.id.list_item);
			holder.list_item_title = (TextView) convertView
					.findViewById(R.id.popuview_tv);
			holder.popuview_img = (ImageView) convertView.findViewById(R.id.popuview_img); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		 
		 
		// Set on every bind, including recycled rows.
		holder.list_item_title.setTypeface(SSApplication.tvtype);
		 
		Map map = list.get(position); 
		String tradeId = ""+map.get("tradeId");
		String fatherId =""+map.get("fatherId");
		// A missing tradeName shows as the text "null" through string concatenation.
		String tradeName = ""+map.get("tradeName");
		holder.list_item_title.setText(tradeName);
		// The stored value is one-based, so pos 3 highlights position 2 and pos 0 highlights no
		// row.
		if ((position+1) == pos) {
			holder.popuview_img.setVisibility(View.VISIBLE);
			// The background is set in both branches so that a recycled row does not keep the
			// page-background fill.
			holder.list_item.setBackgroundResource(R.color.page_bg);
			holder.list_item_title.setTextColor(Color.parseColor("#41c009"));
		} else {
			holder.popuview_img.setVisibility(View.GONE);
			holder.list_item.setBackgroundResource(R.color.white);
			holder.list_item_title.setTextColor(Color.parseColor("#797979"));
		} 
		
		
		// Rows bound before a listener is set get no click handler.
		if (mListener != null) {
			holder.list_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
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
	
	
	ItemElement3Listener mListener;
	public void setListener(ItemElement3Listener listener) {
		mListener = listener;
	}

	public interface ItemElement3Listener {
		public void delOnClick(int position);

	}

}
