/*
 * Binds a list of user maps to rows that show each user's nickname and round avatar. It recycles
 * row views through a ViewHolder kept in the view's tag, so each bind overwrites the name and
 * image of a reused row.
 */
package com.ss.app.allchip.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.customviews.CircleImageView;
import com.ss.app.customviews.imgloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

/**
 * 详情界面下拉listview点赞的人
 * @ClassName: LoverListAdapter
 * 
 */
@SuppressLint("ViewHolder")
	public class LoverListAdapter extends BaseAdapter {

		private List<Map> mlist;
		private Context mContext;
		LayoutInflater mInflater;
		private ImageLoaderManager manager;

		/**
		 * The list is kept by reference, and the image loader is created once for all rows.
		 */
		public LoverListAdapter(Context context, List<Map> list) {
			this.mContext = context;
			this.mlist = list;
			mInflater = LayoutInflater.from(mContext);
			manager = new ImageLoaderManager(mContext);
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids shift when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.allchip_activity_lover_item, null);
				holder.lover_cimg_tx = (CircleImageView) convertView.findViewById(R.id.lover_cimg_tx);
				holder.lover_tv_name = (TextView) convertView.findViewById(R.id.lover_tv_name);
				holder.lover_tv_content = (TextView) convertView.findViewById(R.id.lover_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both "nick" and "head_img" must be present in the map; toString() on a missing entry
			// throws NullPointerException.
			Map map = mlist.get(position);
			String nick = map.get("nick").toString();
			String head_img = map.get("head_img").toString();
			
			holder.lover_tv_name.setText(nick);

			// An empty avatar URL sets the fallback drawable directly and skips the loader. This
			// also clears any image left over from a recycled row.
			if (!"".equals(head_img)) {
				manager.setViewImage(holder.lover_cimg_tx, head_img, R.drawable.grzx_lpkb, R.drawable.slo_165);
			} else {
				holder.lover_cimg_tx.setImageResource(R.drawable.slo_165);
			}
			return convertView;
		}

		class ViewHolder {
			CircleImageView lover_cimg_tx;
			TextView lover_tv_name, lover_tv_content;

		}
	}
