/*
 * Binds a list of project maps to limit-time chip rows. Each row shows status, name, summary,
 * amount raised, percent reached, a progress bar, a cover image and a countdown clock. The clock's
 * deadline is worked out from the row's "created" and "fundraising_days" values. When the clock
 * ends, it switches the row's button to an ended look. Tapping the button opens the detail screen
 * for that row's "cfid". Row views are recycled through a ViewHolder stored as the view's tag.
 */
package com.ss.app.allchip.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.customviews.CircleImageView;
import com.ss.app.customviews.CountDownDigitalClockNoEnd;
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.utils.SSContant;

import java.util.List;
import java.util.Map;

/**
 * 限时抢筹list item
 * 
 * @ClassName: LimitAllChipAdapter
 * 
 */

public class LimitAllChipAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, build the image loader and start the detail activity from a button
	 * tap.
	 */
	Context context;
	/**
	 * Held by reference, so edits to this list show after notifyDataSetChanged; every key read in
	 * getView must be present, because toString() on a missing entry throws NullPointerException.
	 */
	List<Map> list;
	private LayoutInflater flater;
	private ImageLoaderManager manager;
	
	/**
	 * The inflater and image loader are built once here and shared by every row.
	 */
	public LimitAllChipAdapter(Context mcontext, List<Map> mlist) {
		context = mcontext;
		flater = LayoutInflater.from(context);
		list = mlist;
		manager = new ImageLoaderManager(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A new row inflates the layout and caches its child views in a holder set as the tag. A
		// recycled row reuses that holder, so each field below must be set again on every call or
		// it keeps the previous row's data.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.allchip_activity_limit_item,
					null);
			holder.allchip_limit_item_cimg = (CircleImageView) convertView
					.findViewById(R.id.allchip_limit_item_cimg);
			holder.allchip_limit_item_cdig = (CountDownDigitalClockNoEnd) convertView
					.findViewById(R.id.allchip_limit_item_cdig);
			holder.allchip_limit_item_tv_showname = (TextView) convertView
					.findViewById(R.id.allchip_limit_item_tv_showname);
			holder.allchip_limit_item_tv_cname = (TextView) convertView
					.findViewById(R.id.allchip_limit_item_tv_cname);
			holder.allchip_limit_item_tv_allchiped = (TextView) convertView
					.findViewById(R.id.allchip_limit_item_tv_allchiped);
			holder.allchip_limit_item_tv_finished = (TextView) convertView
					.findViewById(R.id.allchip_limit_item_tv_finished);
			holder.allchip_limit_item_pro = (ProgressBar) convertView
					.findViewById(R.id.allchip_limit_item_pro);
			holder.allchip_limit_item_btn = (Button) convertView
					.findViewById(R.id.allchip_limit_item_btn);
			holder.kind_tv_status = (TextView) convertView
			.findViewById(R.id.kind_tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map map = list.get(position);
		// Captured as final so this bind's click listener opens this row's item even after the
		// view is recycled and rebound.
		final String cfid = map.get("cfid").toString();
		holder.kind_tv_status.setText(map.get("status").toString());
		holder.allchip_limit_item_tv_showname.setText(map.get("name").toString());
		holder.allchip_limit_item_tv_cname.setText(map.get("summary").toString());
		// 已筹集
		holder.allchip_limit_item_tv_allchiped.setText(Html.fromHtml("已筹集："
				+ "<font color='#fe5b00'>" + map.get("amount_now").toString()
				+ "</font>"));

		// 已达成
		holder.allchip_limit_item_tv_finished.setText(Html.fromHtml("已达成："
				+ "<font color='#fe5b00'>" + map.get("progress").toString()
				+ "%</font>"));

		// fundraising_days must parse as an integer, or Integer.valueOf throws
		// NumberFormatException. SSContant.addDay combines it with created, and getLongTime turns
		// the result into the long deadline the clock counts down to.
		String fundraising_days = map.get("fundraising_days").toString();
		String created = map.get("created").toString();
		String time = SSContant.getInstance().addDay(created,
				Integer.valueOf(fundraising_days));

		holder.allchip_limit_item_cdig.setDeadtime("<br/>抢筹结束",
				SSContant.getInstance().getLongTime(time));
		// A recycled row's button may show the ended look; it is reset here before the clock
		// restarts.
		holder.allchip_limit_item_btn.setText(R.string.limit_go);
		holder.allchip_limit_item_btn.setBackgroundResource(android.R.drawable.btn_default);
		// The row's own button is handed to the clock, and onTimeEnd receives it back. When time
		// runs out, the button stops taking clicks and shows the ended text and background.
		holder.allchip_limit_item_cdig
				.setDeadtimeListener(
						new CountDownDigitalClockNoEnd.DeadtimeListener() {
							@Override
							public void onTimeEnd(Button btn) {
								btn.setClickable(false);
								btn.setText("抢筹结束");
								btn.setBackgroundResource(R.drawable.xsqc_16);
							}
						}, holder.allchip_limit_item_btn);

		// progress must be a whole-number string. For example, "45" fills the bar to 45, while
		// "45.5" throws NumberFormatException.
		holder.allchip_limit_item_pro.setProgress(Integer.valueOf(map.get(
				"progress").toString()));
		// 创意图片
		String cover_img_url = map.get("cover_img_url").toString();
		// An empty URL sets the fallback drawable at once. Any other URL goes to the loader along
		// with two drawables for it to use.
		if (!"".equals(cover_img_url)) {
			manager.setViewImage(holder.allchip_limit_item_cimg, cover_img_url, R.drawable.grzx_lpkb, R.drawable.slo_165);
		} else {
			holder.allchip_limit_item_cimg.setImageResource(R.drawable.slo_165);
		}
		// The listener is replaced on every bind, so a recycled row never opens the previous row's
		// cfid; the sort_name extra is always the fixed label "限时抢筹".
		holder.allchip_limit_item_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View my_v) {
				Intent intent = new Intent(context,
						AllchipKindListDetailActivity.class);
				intent.putExtra("cfid", cfid);
				intent.putExtra("sort_name", "限时抢筹");
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Cached child views of one inflated row, so findViewById runs only once per row view.
	 */
	private class ViewHolder {
		CircleImageView allchip_limit_item_cimg;
		CountDownDigitalClockNoEnd allchip_limit_item_cdig;
		TextView allchip_limit_item_tv_showname, allchip_limit_item_tv_cname,
				allchip_limit_item_tv_allchiped,
				allchip_limit_item_tv_finished,
				kind_tv_status;
		Button allchip_limit_item_btn;
		ProgressBar allchip_limit_item_pro;
	}

	public interface ItemElement1Listener {
		abstract void delOnClick(int mPosition);
	}

	ItemElement1Listener mListener;

	/**
	 * Stores the callback, replacing any earlier one.
	 */
	public void setListener(ItemElement1Listener listener) {
		mListener = listener;
	}
}
