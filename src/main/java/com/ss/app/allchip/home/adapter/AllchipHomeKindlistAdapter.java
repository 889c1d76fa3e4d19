/*
 * Binds a list of maps into a single-column list, one map per row, and each row shows a cover
 * image, a progress bar, a name, a summary, the amount raised and the progress figure. getView
 * reuses recycled rows through a ViewHolder stored as the view's tag, so the findViewById lookups
 * run only when a row is first inflated. Every map must hold each key read in getView, because
 * each value is converted with toString.
 */
package com.ss.app.allchip.home.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.customviews.SelectableRoundedImageView;
import com.ss.app.customviews.imgloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class AllchipHomeKindlistAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map> list;
	LayoutInflater mInflater;
	private ImageLoaderManager manager;
	
	/**
	 * Caches the child views of one inflated row, so a recycled row can be rebound without
	 * searching its layout again.
	 */
	class ViewHolder {
        TextView kind_tv_status;
		TextView kind_tv_name;
		TextView kind_tv_js;
		TextView kind_tv_allchiped;
		TextView kind_tv_finished;
		SelectableRoundedImageView kind_img;
		ProgressBar kind_progress;
    }

    public AllchipHomeKindlistAdapter(final Context context,
                           List<Map> data) {
        mContext = context;
        list = data;
        mInflater = LayoutInflater.from(mContext);
        manager = new ImageLoaderManager(mContext);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no row is free for reuse, so a new one is inflated and its
        // views are looked up once; otherwise the holder saved with setTag is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.allchip_activity_home_kindlist_item,
                    null);
            holder.kind_tv_name = (TextView) convertView
                    .findViewById(R.id.kind_tv_name);
            holder.kind_tv_js = (TextView) convertView
                    .findViewById(R.id.kind_tv_js);
            holder.kind_tv_status = (TextView) convertView
                    .findViewById(R.id.kind_tv_status);
            holder.kind_tv_allchiped = (TextView) convertView
                    .findViewById(R.id.kind_tv_allchiped);
            holder.kind_tv_finished = (TextView) convertView
                    .findViewById(R.id.kind_tv_finished);
            holder.kind_img = (SelectableRoundedImageView) convertView
                    .findViewById(R.id.kind_img);
            holder.kind_progress = (ProgressBar) convertView
                    .findViewById(R.id.kind_progress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map mapdata = list.get(position);
        
        holder.kind_img.setCornerRadiiDP(10, 10, 0, 0);
        // The key must be present: toString is called on the value, so an absent key throws
        // NullPointerException.
        String cover_img_url = mapdata.get("cover_img_url").toString();
		// An empty URL skips the loader and shows the slo_282 drawable at once; any other value is
		// handed to the loader together with the zclb_kb and slo_282 drawables.
		if (!"".equals(cover_img_url)) {
			
			manager.setViewImage(holder.kind_img, cover_img_url,R.drawable.zclb_kb,R.drawable.slo_282);
		} else {
			holder.kind_img.setImageResource(R.drawable.slo_282);
		}
        
		// The progress value is parsed from its text, so it must be an integer string such as
		// "45"; a value like "45.5" throws NumberFormatException.
		holder.kind_progress.setProgress(Integer.valueOf(mapdata.get("progress").toString()));
        
        holder.kind_tv_name.setText(mapdata.get("name").toString());
        holder.kind_tv_js.setText(mapdata.get("summary").toString());
        // Html.fromHtml renders the label in the default color and wraps the value in an orange
        // font tag; the value is inserted into the markup as it is.
        holder.kind_tv_allchiped.setText(Html.fromHtml("已筹集："+"<font color='#fe5b00'>"+mapdata.get("amount_now").toString()+"</font>"));
        holder.kind_tv_finished.setText(Html.fromHtml("已达成："+"<font color='#fe5b00'>"+mapdata.get("progress").toString()+"</font>"));
        return convertView;
    }
}
