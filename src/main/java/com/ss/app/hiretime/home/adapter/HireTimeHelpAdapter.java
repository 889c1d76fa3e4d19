/*
 * Shows a list of trade names taken from maps and highlights one row, chosen by a fixed zero-based
 * index, with a visible icon and green text; every other row gets a hidden icon and grey text.
 * Rows reuse inflated views through a holder kept in the view's tag. A tap on a row passes that
 * row's position to the listener registered through setListener.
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

public class HireTimeHelpAdapter extends BaseAdapter{

	private LayoutInflater flater;
	List<Map> list;
	Context context;
	/**
	 * Index of the highlighted row, compared directly with each row's position; it is set only
	 * here, so a value outside 0..size-1 highlights no row.
	 */
	private int pos;
	
	public HireTimeHelpAdapter(Context mcontext,List<Map> list,int pos) {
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
			convertView = flater.inflate(R.layout.hiretime_activity_help_list_item, null);

			holder.list_item = (RelativeLayout) convertView
					.findViewById(R.id.list_item);
			holder.list_item_title = (TextView) convertView
					.findViewById(R.id.popuview_tv);
			holder.popuview_img = (ImageView) convertView.findViewById(R.id.popuview_img); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		 
		Map map = list.get(position); 
		holder.list_item_title.setTypeface(SSApplication.tvtype);
		// String concatenation turns a missing tradeName into the text "null" instead of throwing.
		String tradeName = ""+map.get("tradeName");

		holder.list_item_title.setText(tradeName);
		// Both branches reset visibility and color because a recycled row may still show the
		// previous row's highlight.
		if (position == pos) {
			holder.popuview_img.setVisibility(View.VISIBLE);
			holder.list_item_title.setTextColor(Color.parseColor("#41c009"));
		} else {
			holder.popuview_img.setVisibility(View.GONE);
			holder.list_item_title.setTextColor(Color.parseColor("#797979"));
		} 
		// A handler is attached only if a listener exists when the row is bound, so setListener
		// must be called before the rows are drawn.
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
