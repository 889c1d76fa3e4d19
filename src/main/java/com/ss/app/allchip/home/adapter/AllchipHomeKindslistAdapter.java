/*
 * Packs a flat list of maps into rows of two cells, so that row n shows items 2n and 2n+1.
 * getCount halves the item count and rounds up. getView always fills the left cell, but fills the
 * right cell only when its item exists and hides it otherwise. Tapping a filled cell opens
 * AllchipKindListDetailActivity with that item's cfid and the sort_name given to the constructor.
 * Rows are recycled through a ViewHolder kept in the view tag, and every map must hold each key
 * read in getView.
 */
package com.ss.app.allchip.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.customviews.SelectableRoundedImageView;
import com.ss.app.customviews.imgloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

/**
 * Shows two items per row.
 */
public class AllchipHomeKindslistAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map> list;
	LayoutInflater mInflater;
	private ImageLoaderManager manager;
	/**
	 * Passed unchanged to the detail screen on every cell click, together with the clicked item's
	 * cfid.
	 */
	private String sort_name;
	
	/**
	 * Holds both cells of one row: fields without a suffix belong to the left cell and fields
	 * ending in 2 belong to the right cell, and each cell has its own clickable container.
	 */
	class ViewHolder {
		TextView kind_tv_name;
		TextView kind_tv_js;
		TextView kind_tv_status;
		TextView kind_tv_allchiped;
		TextView kind_tv_finished;
		SelectableRoundedImageView kind_img;
		ProgressBar kind_progress;
		TextView kind_tv_name2;
		TextView kind_tv_js2;
		TextView kind_tv_status2;
		TextView kind_tv_allchiped2;
		TextView kind_tv_finished2;
		SelectableRoundedImageView kind_img2;
		ProgressBar kind_progress2;
		LinearLayout linear_kind;
		LinearLayout linear_kind2;
    }

    public AllchipHomeKindslistAdapter(final Context context,
                           List<Map> data,String sort_name) {
        mContext = context;
        list = data;
        this.sort_name = sort_name;
        mInflater = LayoutInflater.from(mContext);
        manager = new ImageLoaderManager(mContext);
    }

    public int getCount() {
    	// The row count is half the item count rounded up: 5 items give 5/2 + 1 = 3 rows, 4 items
    	// give 2 rows, and an empty list gives 0.
    	return (list.size() % 2 ==0? list.size()/2:list.size()/2 + 1);
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates and looks up both cells only for a fresh row; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.allchip_activity_home_kindslist_item,
                    null);
            holder.linear_kind = (LinearLayout) convertView
                    .findViewById(R.id.linear_kind);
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
            
            holder.linear_kind2 = (LinearLayout) convertView
            		.findViewById(R.id.linear_kind2);
            holder.kind_tv_name2 = (TextView) convertView
            		.findViewById(R.id.kind_tv_name2);
            holder.kind_tv_js2 = (TextView) convertView
            		.findViewById(R.id.kind_tv_js2);
            holder.kind_tv_status2 = (TextView) convertView
            		.findViewById(R.id.kind_tv_status2);
            holder.kind_tv_allchiped2 = (TextView) convertView
            		.findViewById(R.id.kind_tv_allchiped2);
            holder.kind_tv_finished2 = (TextView) convertView
            		.findViewById(R.id.kind_tv_finished2);
            holder.kind_img2 = (SelectableRoundedImageView) convertView
            		.findViewById(R.id.kind_img2);
            holder.kind_progress2 = (ProgressBar) convertView
            		.findViewById(R.id.kind_progress2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row n shows item 2n on the left, so row 2 shows item 4; because getCount rounds up, 2n
        // is always below list.size().
        final Map mapdata = list.get(position * 2);
        
        holder.kind_img.setCornerRadiiDP(5, 5, 0, 0);
        String cover_img_url = mapdata.get("cover_img_url").toString();
		// An empty URL shows slo_282 directly; any other URL goes to the loader with zclb_kb and
		// slo_282.
		if (!"".equals(cover_img_url)) {
			
			manager.setViewImage(holder.kind_img, cover_img_url,R.drawable.zclb_kb,R.drawable.slo_282);
		} else {
			holder.kind_img.setImageResource(R.drawable.slo_282);
		}
        
		// Parsed from its text, so the value must be an integer string, or NumberFormatException
		// is thrown.
		holder.kind_progress.setProgress(Integer.valueOf(mapdata.get("progress").toString()));
        
        holder.kind_tv_name.setText(mapdata.get("name").toString());
        holder.kind_tv_status.setText(mapdata.get("status").toString());
        holder.kind_tv_js.setText(mapdata.get("summary").toString());
        holder.kind_tv_allchiped.setText(Html.fromHtml("已筹集："+"<font color='#fe5b00'>"+mapdata.get("amount_now").toString()+"</font>"));
        // The progress bar takes the bare number, while this label adds a percent sign after it,
        // so a progress of 60 shows as 60%.
        holder.kind_tv_finished.setText(Html.fromHtml("已达成："+"<font color='#fe5b00'>"+mapdata.get("progress").toString()+"%</font>"));
        
        // Typefaces are applied again on every bind from the application-wide SSApplication.tvtype
        // field.
        holder.kind_tv_name.setTypeface(SSApplication.tvtype);
        holder.kind_tv_js.setTypeface(SSApplication.tvtype);
        holder.kind_tv_allchiped.setTypeface(SSApplication.tvtype);
        holder.kind_tv_status.setTypeface(SSApplication.tvtype);
        holder.kind_tv_finished.setTypeface(SSApplication.tvtype);
        
        // A new listener is set on each bind and captures this bind's mapdata, replacing the
        // listener left by the row's previous item. FLAG_ACTIVITY_CLEAR_TOP means that if the
        // detail activity is already in the task, the activities above it are closed instead of
        // another copy being stacked.
        holder.linear_kind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AllchipKindListDetailActivity.class);
    			intent.putExtra("cfid", mapdata.get("cfid").toString());
    			intent.putExtra("sort_name", sort_name);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			mContext.startActivity(intent);
			}
		});
        
        // The right cell exists only when 2n + 1 is inside the list: with 5 items, row 2 tests 5 <
        // 5, which fails, so the right cell stays empty.
        if (position * 2  + 1 < list.size()) {
        	// Visibility is set in both branches because a recycled row may still hold the
        	// opposite state from its last use.
        	holder.linear_kind2.setVisibility(View.VISIBLE);
        	final Map mapdata2 = list.get(position * 2 + 1);
            
            holder.kind_img2.setCornerRadiiDP(5, 5, 0, 0);
            String cover_img_url2 = mapdata2.get("cover_img_url").toString();
    		if (!"".equals(cover_img_url2)) {
    			
    			manager.setViewImage(holder.kind_img2, cover_img_url2,R.drawable.zclb_kb,R.drawable.slo_282);
    		} else {
    			holder.kind_img2.setImageResource(R.drawable.slo_282);
    		}
            
    		holder.kind_progress2.setProgress(Integer.valueOf(mapdata2.get("progress").toString()));
            
            holder.kind_tv_name2.setText(mapdata2.get("name").toString());
            holder.kind_tv_status2.setText(mapdata2.get("status").toString());
            holder.kind_tv_js2.setText(mapdata2.get("summary").toString());
            holder.kind_tv_allchiped2.setText(Html.fromHtml("已筹集："+"<font color='#fe5b00'>"+mapdata2.get("amount_now").toString()+"</font>"));
            holder.kind_tv_finished2.setText(Html.fromHtml("已达成："+"<font color='#fe5b00'>"+mapdata2.get("progress").toString()+"%</font>"));
            
            holder.kind_tv_name2.setTypeface(SSApplication.tvtype);
            holder.kind_tv_js2.setTypeface(SSApplication.tvtype);
            holder.kind_tv_status2.setTypeface(SSApplication.tvtype);
            holder.kind_tv_allchiped2.setTypeface(SSApplication.tvtype);
            holder.kind_tv_finished2.setTypeface(SSApplication.tvtype);
            // Like the left cell, this listener captures mapdata2 from the current bind, so each
            // click opens the item shown at that moment.
            holder.linear_kind2.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(mContext, AllchipKindListDetailActivity.class);
        			intent.putExtra("cfid", mapdata2.get("cfid").toString());
        			intent.putExtra("sort_name", sort_name);
        			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			mContext.startActivity(intent);
    			}
    		});
        }else{
        	// INVISIBLE, unlike GONE, keeps the empty cell's space in the row's layout.
        	holder.linear_kind2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
