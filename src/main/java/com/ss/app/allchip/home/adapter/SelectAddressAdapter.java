/*
 * Expandable list with one group per province map. The son_data of each province is turned into a
 * city list on first use and cached by group position. A province with two or more cities has
 * exactly one child row, which holds a NoScrollGridView of all its cities. A tap in that grid
 * reports the city index and the province index to the gvItemLitener. A province with fewer than
 * two cities reports no children, so its group cannot expand. The group header and the grid read
 * the same cached list, so their indices always match.
 */
package com.ss.app.allchip.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.customviews.NoScrollGridView;
import com.ss.app.utils.SSContant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市：省份列表（可展开）
 * 组 = 省份（area_name），城市在 son_data 里（JSON文本）
 * 城市数 >=2 的省份有一个子项，里面是城市的九宫格；点城市回调 gvItemOnClick(城市下标, 省份下标)
 * 城市数 <2 的省份没有子项，点击由界面的 OnGroupClickListener 直接处理
 */
public class SelectAddressAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<Map> mlist;
	LayoutInflater mInflater;
	private gvItemLitener mListener;
	// 解析过的城市列表，按省份下标缓存
	private Map<Integer, List<Map>> cityCache = new HashMap<Integer, List<Map>>();

	/**
	 * The list is kept by reference. The city cache is keyed by index into it and is never cleared
	 * here.
	 */
	public SelectAddressAdapter(Context context, List<Map> list) {
		this.mContext = context;
		this.mlist = list;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置城市点击的回调
	 */
	public void setgvItemListener(gvItemLitener listener) {
		this.mListener = listener;
	}

	/**
	 * 某个省份下的城市
	 */
	private List<Map> getCityList(int groupPosition) {
		// Each province is parsed at most once. Later calls, from getChildrenCount, getChild or
		// getChildView, return the cached list.
		List<Map> cities = cityCache.get(groupPosition);
		if (cities == null) {
			Object son_data = mlist.get(groupPosition).get("son_data");
			if (son_data == null) {
				cities = new ArrayList<Map>();
			} else {
				// son_data is turned into text with "" + and handed to getList. A missing son_data
				// gives an empty list instead.
				cities = SSContant.getInstance().getList("" + son_data);
			}
			cityCache.put(groupPosition, cities);
		}
		return cities;
	}

	@Override
	public int getGroupCount() {
		return mlist == null ? 0 : mlist.size();
	}

	/**
	 * For example, 5 cities give 1 child row, 1 city gives 0, and no son_data gives 0.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// 只有一个城市（直辖市等）的省份不展开
		return getCityList(groupPosition).size() < 2 ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mlist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The single child stands for the whole grid, so the full city list is returned whatever
		// childPosition is.
		return getCityList(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// There is only ever child 0, so every child id is 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.activity_tabbar_home_selectaddress_item, null);
			holder.list_item_title = (TextView) convertView.findViewById(R.id.list_item_title);
			holder.list_item_title.setTypeface(SSApplication.tvtype);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// A missing area_name shows as the text null, because of the "" + conversion.
		holder.list_item_title.setText("" + mlist.get(groupPosition).get("area_name"));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = mInflater.inflate(R.layout.allchip_activity_home_city_child_gv_item, null);
			holder.city_item_gv = (NoScrollGridView) convertView.findViewById(R.id.city_item_gv);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// A new grid adapter and listener are set on every bind, because a recycled child row may
		// have shown another province. groupPosition is captured for this bind.
		holder.city_item_gv.setAdapter(new CityGvAdapter(getCityList(groupPosition)));
		holder.city_item_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 监听器在 setAdapter 之后才设置，点击时再取
				if (mListener != null) {
					mListener.gvItemOnClick(position, groupPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The child row itself is not selectable. City taps arrive only through the grid's item
		// listener.
		return false;
	}

	/**
	 * 城市九宫格
	 */
	class CityGvAdapter extends BaseAdapter {
		private List<Map> cities;

		public CityGvAdapter(List<Map> cities) {
			this.cities = cities;
		}

		@Override
		public int getCount() {
			// The list comes from getCityList, which stores a fresh list when son_data is missing.
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityHolder holder;
			if (convertView == null) {
				holder = new CityHolder();
				convertView = mInflater.inflate(R.layout.allchip_activity_home_city_gv_item, null);
				holder.city_name_tx = (TextView) convertView.findViewById(R.id.city_name_tx);
				holder.city_name_tx.setTypeface(SSApplication.tvtype);
				convertView.setTag(holder);
			} else {
				holder = (CityHolder) convertView.getTag();
			}
			// The city's area_name shows as text, or as null if it is missing.
			holder.city_name_tx.setText("" + cities.get(position).get("area_name"));
			return convertView;
		}
	}

	class GroupHolder {
		TextView list_item_title;
	}

	class ChildHolder {
		NoScrollGridView city_item_gv;
	}

	class CityHolder {
		TextView city_name_tx;
	}

	/**
	 * 城市点击回调
	 */
	public interface gvItemLitener {
		/**
		 * @param childPosition 城市在 son_data 中的下标
		 * @param groupPosition 省份下标
		 */
		void gvItemOnClick(int childPosition, int groupPosition);
	}
}
