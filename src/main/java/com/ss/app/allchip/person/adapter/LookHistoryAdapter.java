/*
 * Binds browsing history maps to rows with a cover image, a name and an introduction, recycled
 * through ViewHolder. One ImageLoaderManager, created with the adapter, loads each cover by URL
 * with two drawable resources passed along. When the URL is empty, a fixed drawable is set
 * instead. Text fields go through text(), which shows missing values as empty strings.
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
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.utils.SSContant;

import java.util.List;
import java.util.Map;

/**
 * 浏览记录列表的适配器（数据来自本地数据库 SSDBManager.GetHistoryList）。
 * 每个 map 的 key：id（项目 cfid）、img_url（封面图片）、name（项目名称）、content（项目简介）、user_id。
 * 行的单击、长按由 LookHistoryActivity 处理。
 */
public class LookHistoryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * 数据集合
	 */
	private List<Map> list;

	private ImageLoaderManager manager;

	public LookHistoryAdapter(Context mContext, List<Map> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		// One loader per adapter, built from the adapter's context and shared by all rows.
		manager = new ImageLoaderManager(mContext);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.allchip_activity_person_look_history_list_item, null);
			vh.look_history_header_img = (ImageView) convertView.findViewById(R.id.look_history_header_img);
			vh.look_history_name_tv = (TextView) convertView.findViewById(R.id.look_history_name_tv);
			vh.look_history_content_tv = (TextView) convertView.findViewById(R.id.look_history_content_tv);
			vh.look_history_name_tv.setTypeface(SSApplication.tvtype);
			vh.look_history_content_tv.setTypeface(SSApplication.tvtype);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Map map = list.get(position);
		//封面图片url
		String img_url = map.get("img_url") + "";
		// img_url is made a string with + "", so a missing value reaches isNull as the text null.
		// The URL is loaded only when isNull returns false.
		if (!SSContant.getInstance().isNull(img_url)) {
			manager.setViewImage(vh.look_history_header_img, img_url, R.drawable.zclb_kb, R.drawable.slo_282);
		} else {
			// The fallback image is set directly, so a recycled row does not keep the previous
			// cover.
			vh.look_history_header_img.setImageResource(R.drawable.slo_282);
		}
		//项目名称
		vh.look_history_name_tv.setText(text(map.get("name")));
		//项目简介
		vh.look_history_content_tv.setText(text(map.get("content")));
		return convertView;
	}

	/**
	 * Unlike + "", this turns null into an empty string, not the text null.
	 */
	private String text(Object value) {
		return value == null ? "" : value.toString();
	}

	public class ViewHolder {
		ImageView look_history_header_img;
		TextView look_history_name_tv;
		TextView look_history_content_tv;
	}
}
