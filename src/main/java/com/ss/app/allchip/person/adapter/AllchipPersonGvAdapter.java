/*
 * Grid adapter for a fixed menu of icon-and-label cells. Each map gives an img drawable resource
 * id and a name. getView inflates a cell once and keeps its views in a ViewHolder tag. On every
 * bind it sets the icon as the view background and the label as text in the app typeface.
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

import java.util.ArrayList;
import java.util.Map;

public class AllchipPersonGvAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<Map> mEntities;

    public AllchipPersonGvAdapter(Context context, ArrayList<Map> entities) {
        this.mContext = context;
        mEntities = entities;
        mInflater = LayoutInflater.from(mContext);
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.allchip_activity_person_nogv_item, null);
            holder.gif_exchange_name = (TextView) convertView.findViewById(R.id.gif_exchange_name);
            holder.gif_exchange_name.setTypeface(SSApplication.tvtype);
            holder.gif_exchange_icon = (ImageView) convertView.findViewById(R.id.gif_exchange_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map entity = mEntities.get(position);
        // img must hold an Integer resource id; the cast unboxes it, so a missing key or a
        // non-integer value throws here.
        holder.gif_exchange_icon.setBackgroundResource((int) entity.get("img"));
        holder.gif_exchange_name.setText(entity.get("name").toString());
        return convertView;
    }


    class ViewHolder {
        TextView gif_exchange_name;
        ImageView gif_exchange_icon;
    }
}
