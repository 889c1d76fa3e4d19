/*
 * Lists a user's saved delivery addresses, one row per map holding name, mobile, province, city,
 * address and an is_default flag. Two callbacks are injected after construction. setListener wires
 * a tap on the whole row to ItemElementListener.delOnClick with the row position. setItemListener
 * wires the arrow area to PopWindListener.OnClick with the tapped view and the position.
 */
package com.ss.app.allchip.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;

import java.util.List;
import java.util.Map;

public class CollectAddressAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater flater;
    List<Map> list;
    ItemElementListener mListener;
    PopWindListener onListener;
    String type;

    public CollectAddressAdapter(Context mcontext, List<Map> list, String type) {
        this.context = mcontext;
        flater = LayoutInflater.from(mcontext);
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = flater.inflate(R.layout.allchip_activity_person_set_collectaddress_item, null);
            holder.linear_my_collect_address = (LinearLayout) convertView.findViewById(R.id.linear_my_collect_address);
            holder.tv_recv_name = (TextView) convertView.findViewById(R.id.tv_recv_name);
            holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_arrows = (LinearLayout) convertView.findViewById(R.id.tv_arrows);
            holder.is_select = (ImageView) convertView.findViewById(R.id.is_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map itemMap = list.get(position);
        // Concatenating with an empty string turns a missing key into the text "null" instead of
        // throwing, unlike the toString calls used in the other adapters.
        String recv_name = "" + itemMap.get("receiving_name");
        String tel = "" + itemMap.get("receiving_mobile");
        String province = "" + itemMap.get("province");
        String city = "" + itemMap.get("city");
        String address = "" + itemMap.get("address");
        String is_default = "" + itemMap.get("is_default");

        // Only the string "1" shows the default mark. Visibility is set in both cases so a
        // recycled row doesn't keep another address's mark.
        if ("1".equals(is_default)) {
            holder.is_select.setVisibility(View.VISIBLE);
        } else {
            holder.is_select.setVisibility(View.GONE);
        }
        holder.tv_recv_name.setText(recv_name);
        holder.tv_recv_name.setTypeface(SSApplication.tvtype);
        holder.tv_tel.setText(tel);
        holder.tv_tel.setTypeface(SSApplication.tvtype);
        // The address line is the province, the city and the address, spaced.
        holder.tv_address.setText(province + " " + city + " " + address);
        holder.tv_address.setTypeface(SSApplication.tvtype);

        // The row click is attached only if a listener is set at bind time, so rows bound before
        // setListener have no row click until they are bound again. Each bind attaches a new
        // listener that captures the current position.
        if (mListener != null) {
            holder.linear_my_collect_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.delOnClick(position);
                }
            });
        }

        // This listener is attached on every bind and reads onListener only when tapped, so
        // setItemListener must have been called before the arrow is pressed.
        holder.tv_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListener.OnClick(v, position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        LinearLayout linear_my_collect_address;
        TextView tv_recv_name;
        TextView tv_tel;
        TextView tv_address;
        LinearLayout tv_arrows;
        ImageView is_select;
    }

    public void setListener(ItemElementListener mListener) {
        this.mListener = mListener;
    }

    public void setItemListener(PopWindListener onListener) {
        this.onListener = onListener;
    }

    // 自定义接口,删除
    public interface ItemElementListener {
        void delOnClick(int position);
    }

    public interface PopWindListener {
        void OnClick(View view, int position);
    }

}
