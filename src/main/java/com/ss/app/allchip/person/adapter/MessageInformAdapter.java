/*
 * Adapter for a message inbox; each map gives the sender's nick, content, created time, head image
 * URL and from_userid. Every row shows the sender's avatar through an ImageLoaderManager. For any
 * sender other than "system", a reply button opens SendMsgActivity with the sender id and status
 * "1", and tapping the avatar opens InitiatorMessageActivity for that sender. Both intents are
 * started from the Context passed to the constructor.
 */
package com.ss.app.allchip.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.activity.InitiatorMessageActivity;
import com.ss.app.allchip.home.activity.SendMsgActivity;
import com.ss.app.customviews.CircleImageView;
import com.ss.app.customviews.imgloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class MessageInformAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<Map> list;
    private ImageLoaderManager manager;

    public class ViewHolder {
        CircleImageView message_header_img;
        TextView message_content_tv;
        TextView message_title_tv;
        TextView message_time_tv;
        Button btn_return_msg;
    }

    public MessageInformAdapter(Context context, List<Map> list) {
        mContext = context;
        this.list = list;
        manager = new ImageLoaderManager(mContext);
    }

    @Override
    public int getCount() {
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.allchip_activity_person_message_viewpager1_list_item, null);
            viewHolder.message_content_tv = (TextView) convertView
                    .findViewById(R.id.message_content_tv);
            viewHolder.message_title_tv = (TextView) convertView
                    .findViewById(R.id.message_title_tv);
            viewHolder.message_time_tv = (TextView) convertView
                    .findViewById(R.id.message_time_tv);
            viewHolder.message_header_img = (CircleImageView) convertView
                    .findViewById(R.id.message_header_img);
            viewHolder.btn_return_msg = (Button) convertView
                    .findViewById(R.id.btn_return_msg);
            //设置字体
            viewHolder.message_content_tv.setTypeface(SSApplication.tvtype);
            viewHolder.message_title_tv.setTypeface(SSApplication.tvtype);
            viewHolder.message_time_tv.setTypeface(SSApplication.tvtype);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture this row's map. The listeners are replaced on
        // every bind, so a recycled row never opens the previous sender.
        final Map map = list.get(position);
        String img = map.get("from_head_img_url").toString();
        viewHolder.message_title_tv.setText(map.get("from_nick").toString());
        viewHolder.message_content_tv.setText(map.get("content").toString());
        viewHolder.message_time_tv.setText(map.get("created").toString());
        // An image is set in both branches, so a recycled row never shows another sender's avatar.
        // An empty URL shows slo_165 directly; otherwise the loader gets the URL along with
        // grzx_lpkb and slo_165.
        if (!"".equals(img)) {
            manager.setViewImage(viewHolder.message_header_img,
                    map.get("from_head_img_url").toString(),
                    R.drawable.grzx_lpkb, R.drawable.slo_165);
        } else {
            viewHolder.message_header_img.setImageResource(R.drawable.slo_165);
        }

        if (!"system".equals(map.get("from_userid").toString())) {//不是系统用户，才能有回复按钮
            viewHolder.btn_return_msg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btn_return_msg.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden; GONE keeps it off screen, so
        // system messages offer no reply.
        viewHolder.btn_return_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SendMsgActivity.class);
                intent.putExtra("userid", map.get("from_userid").toString());
                intent.putExtra("status", "1");
                mContext.startActivity(intent);
            }
        });

        viewHolder.message_header_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击消息的头像，可以查看发起者的信息
                if (!"system".equals(map.get("from_userid").toString())) {//不是系统用户，才能进入
                    Intent intent = new Intent(mContext, InitiatorMessageActivity.class);
                    intent.putExtra("userid", map.get("from_userid").toString());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
