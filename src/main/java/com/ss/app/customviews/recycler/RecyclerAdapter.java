/*
 * Binds a list of maps to image cards. Each card's width comes from the screen width and the item
 * count. Its "cover_img_url" is either loaded through ImageLoaderManager or replaced by a
 * placeholder drawable. A registered click callback receives the row view and its position.
 */
package com.ss.app.customviews.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.app.R;
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.customviews.rounded.RoundedImageView;
import com.ss.app.utils.SSContant;

import java.util.List;
import java.util.Map;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private Context context;
	private OnItemClickLitener mOnItemClickLitener;
	ImageLoaderManager manager;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	List<Map> list;

	public RecyclerAdapter(Context context, List<Map> mlist) {
		this.mInflater = LayoutInflater.from(context);
		this.manager = new ImageLoaderManager(context);
		this.list = mlist;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		View view = mInflater.inflate(
				R.layout.allchip_activity_home_hrolv_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		// Looked up once per holder here and reused on every bind.
		viewHolder.mImg = (RoundedImageView) view.findViewById(R.id.cimg_hro);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder,
			final int position) {
		Map maps = list.get(position);
		// Concatenation turns any value into a String, a missing one included (as "null").
		String imgUrl = maps.get("cover_img_url") + "";
		ViewGroup.LayoutParams l = viewHolder.mImg.getLayoutParams();
		int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Half of the screen width minus (list.size() * 8 + 14) dp. For example, with 3 items that
		// is 38 dp; if it converts to 114 px on a 1080 px screen, each card is 483 px wide.
		deviceWidth = (deviceWidth - SSContant.getInstance().dip2px(context,
				list.size() * 8 + 14)) / 2;
		l.width = deviceWidth;
		viewHolder.mImg.setLayoutParams(l);
		if (!"".equals(imgUrl)) {
			manager.setViewImage(viewHolder.mImg, imgUrl, R.drawable.zclb_kb,
					R.drawable.slo_282);
		} else {
			viewHolder.mImg.setImageResource(R.drawable.slo_282);
		}
		// Checked at bind time, so a listener set later reaches only rows bound afterwards;
		// position is the value captured at binding.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
				}
			});
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}

		public RoundedImageView mImg;
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

	}
}
