/*
 * Binds a list of supporter maps to rows that show each supporter's nickname, an amount line and a
 * round avatar. It recycles row views through a ViewHolder tag, and one ImageLoaderManager loads
 * the avatars for all rows.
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
 * 详情界面下拉listview支持的人
 * @ClassName: SupporterListAdapter
 * 
 */
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public class SupporterListAdapter extends BaseAdapter {

		private List<Map> mlist;
		private Context mContext;
		LayoutInflater mInflater;
		private ImageLoaderManager imageLoder;

		// The list is kept by reference, so later edits appear after notifyDataSetChanged.
		public SupporterListAdapter(Context context, List<Map> list) {
			this.mContext = context;
			this.mlist = list;
			mInflater = LayoutInflater.from(mContext);
			imageLoder = new ImageLoaderManager(mContext);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The first bind inflates and caches child views in a holder tag; later binds reuse it
			// and overwrite every field.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.allchip_activity_supporter_item, null);
				holder.supporter_cimg_tx = (CircleImageView) convertView.findViewById(R.id.supporter_cimg_tx);
				holder.supporter_tv_name = (TextView) convertView.findViewById(R.id.supporter_tv_name);
				holder.supporter_tv_content = (TextView) convertView.findViewById(R.id.supporter_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map map = mlist.get(position);
			// "nick" and "head_img" must exist, since toString() on a missing entry throws
			// NullPointerException. The amount is joined by concatenation instead, so a missing
			// support_cache shows "支持￥null" and a value of 20 shows "支持￥20".
			holder.supporter_tv_name.setText(map.get("nick").toString());
			holder.supporter_tv_content.setText("支持￥" + map.get("support_cache"));

			String head_img = map.get("head_img").toString();

			// An empty URL sets the fallback drawable directly. Any other URL goes to the loader
			// with its own pair of drawables.
			if (!"".equals(head_img)) {
				imageLoder.setViewImage(holder.supporter_cimg_tx, head_img, R.drawable.grzx_sby, R.drawable.slo_140);
			} else {
				holder.supporter_cimg_tx.setImageResource(R.drawable.slo_140);
			}
			return convertView;
		}

		class ViewHolder {
			CircleImageView supporter_cimg_tx;
			TextView supporter_tv_name, supporter_tv_content;

		}
	}
