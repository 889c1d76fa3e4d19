/*
 * Binds a list of maps to popup rows. Each row shows the map's "tradeName" text, and a marker
 * image appears only on the row whose index equals the position given at construction. getView
 * inflates a row once, caches its views in a ViewHolder stored as the view tag, and rebinds text
 * and marker on every call so recycled rows stay correct. A listener set through setListener
 * receives the tapped row's index, but it must be set before rows are bound, because getView is
 * the only place the click handler is attached.
 */
package com.ss.app.allchip.person.adapter;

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

public class PopupsexAdapter extends BaseAdapter {
    Context context;
    List<Map> list;
    private LayoutInflater flater;
    /**
     * Index of the row that shows the marker image. With 5 items and pos 2, only the third row
     * shows it, and a value outside 0..size-1 shows it on no row.
     */
    private int pos;

    public PopupsexAdapter(Context mcontext,List<Map> list,int pos){
        context=mcontext;
        flater=LayoutInflater.from(context);
        this.list=list;
        this.pos = pos;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null, and item ids are always 0, so callers read the backing list
        // directly using the index passed to the listener.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (null==view){
            holder=new ViewHolder();
            // A new row is inflated only when there is no recycled view to reuse. The holder
            // lookups below then run once per inflated row, not once per bind.
            view= flater.inflate(R.layout.activity_com_popuwindow_item,null);
            holder.list_item= (RelativeLayout)view.findViewById(R.id.list_item);
            holder.list_item_title= (TextView)view.findViewById(R.id.popuview_tv);
            holder.popuview_img = (ImageView)view.findViewById(R.id.popuview_img);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        Map map = list.get(position);
        // Concatenating with an empty string turns a missing key or null value into the text
        // "null" instead of throwing.
        String trade_name = map.get("tradeName")+"";
        holder.list_item_title.setText(trade_name);
        if(position == pos){
            holder.popuview_img.setVisibility(View.VISIBLE);
        }else{
            holder.popuview_img.setVisibility(View.GONE);
        }
        
        // Skipped when no listener is set, so rows bound before setListener keep whatever click
        // handler they already had, or none, until they are bound again.
        if (mListener!=null){
            holder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time. The handler is replaced on each
                    // rebind, so a recycled row reports its current index.
                    mListener.delOnClick(position);
                }
            });
        }
        return view;
    }

    ItemElement3Listener mListener;
    public  void setListener(ItemElement3Listener listener){
        this.mListener=listener;
    }
    public  interface ItemElement3Listener {
        public abstract void delOnClick(int index);
    }
    private class ViewHolder{
        RelativeLayout list_item;
        TextView list_item_title;
        ImageView popuview_img;
    }
}
