/*
 * Shows a list of comments, each with the author's avatar, name, text, time and like count, and
 * lets the user like or unlike any comment. Tapping the avatar opens InitiatorMessageActivity for
 * the comment's userid. Tapping the like area calls supportComment, which posts the change through
 * HttpUtil and AllchipHomeService. When the response code is "200", supportComment updates that
 * comment's map in mEntities and calls notifyDataSetChanged, so getView rebinds the row from the
 * changed map. Every map must carry each key read in getView.
 */
package com.ss.app.allchip.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.activity.InitiatorMessageActivity;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.customviews.CircleImageView;
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KindListPLAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Comment maps passed in by the caller; supportComment writes the new "support" count and
	 * "is_support" flag back into them.
	 */
	private List<Map> mEntities;
	LayoutInflater mInflater;
	private ImageLoaderManager manager;

	class ViewHolder {
		TextView pl_tv_name;
		TextView zan_count;
		TextView pl_tv_content;
		TextView pl_tv_time;
		LinearLayout linear_zan;
		ImageView kindlist_img_sel;
		CircleImageView pl_cimg_tx;
	}

	public KindListPLAdapter(Context context, List<Map> data) {
		mContext = context;
		mEntities = data;
		mInflater = LayoutInflater.from(mContext);
		manager = new ImageLoaderManager(mContext);
	}

	public int getCount() {
		return mEntities.size();
	}

	public Object getItem(int position) {
		return mEntities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.allchip_activity_home_kindlist_pl_item, null);
			holder.pl_cimg_tx = (CircleImageView) convertView
					.findViewById(R.id.pl_cimg_tx);
			holder.pl_tv_name = (TextView) convertView
					.findViewById(R.id.pl_tv_name);
			holder.pl_tv_content = (TextView) convertView
					.findViewById(R.id.pl_tv_content);
			holder.pl_tv_time = (TextView) convertView
					.findViewById(R.id.pl_tv_time);

			holder.zan_count = (TextView) convertView
					.findViewById(R.id.zan_count);
			holder.kindlist_img_sel = (ImageView) convertView
					.findViewById(R.id.kindlist_img_sel);
			holder.linear_zan = (LinearLayout) convertView
					.findViewById(R.id.linear_zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Map map = mEntities.get(position);
		
		map.get("cfid");
		String pl_name = map.get("nick").toString();

		String pl_content = map.get("content").toString();
		String pl_time = map.get("created").toString();
		String zan_count = map.get("support").toString();
		// Captured at bind time for the like listener. It stays current because a successful
		// toggle updates the map, and notifyDataSetChanged then rebinds the row with a new
		// listener.
		final String is_support = map.get("is_support").toString();
		String head_img_url = map.get("head_img_url").toString();

		if (!"".equals(head_img_url)) {

			manager.setViewImage(holder.pl_cimg_tx, head_img_url,
					R.drawable.grzx_lpkb, R.drawable.slo_165);
		} else {
			holder.pl_cimg_tx.setImageResource(R.drawable.slo_165);
		}
		holder.pl_tv_name.setText(pl_name);
		holder.pl_tv_content.setText(pl_content);
		holder.pl_tv_time.setText(pl_time);
		holder.zan_count.setText(" 赞 " + zan_count);
		// "1" marks a comment the current user has liked; any other value, including "0", shows
		// the grey color and clears the like icon's selected state.
		if ("1".equals(is_support)) {
			holder.zan_count.setTextColor(Color.parseColor("#F36672"));
			holder.kindlist_img_sel.setSelected(true);
		} else {
			holder.kindlist_img_sel.setSelected(false);
			holder.zan_count.setTextColor(Color.parseColor("#A8A8A8"));
		}

		//点击头像查看用户信息
		holder.pl_cimg_tx.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						InitiatorMessageActivity.class);
				// Read when the avatar is clicked, not at bind time, so a missing userid fails
				// only on the click.
				intent.putExtra("userid",map.get("userid").toString());
				mContext.startActivity(intent);
				}
		});	
			//点赞或取消点赞
			holder.linear_zan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only "0" sends "1" to like; any other value, including "1", sends "2" to
					// remove the like.
					if ("0".equals(is_support)) {
						supportComment(position,"1");
					}else {
						supportComment(position,"2");
					}
				}
			});	
		
		holder.zan_count.setTypeface(SSApplication.tvtype);
		holder.pl_tv_name.setTypeface(SSApplication.tvtype);
		holder.pl_tv_content.setTypeface(SSApplication.tvtype);
		holder.pl_tv_time.setTypeface(SSApplication.tvtype);
		return convertView;
	}
	/**
	 * Holds the count computed by the last successful toggle before it is stored in that comment's
	 * map; all rows share this one field.
	 */
	protected int support_count = 0;
	
	/**
	 * Builds the request from the stored user id, the row's comment_id and the support code ("1"
	 * to like, "2" to unlike), then passes a network task and a result callback to
	 * HttpUtil.postTask.
	 */
	private void supportComment(final int position, final String support) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid",
				UserInfoContext.getUser_ID(mContext));
		params.put("comment_id",
				mEntities.get(position).get("comment_id"));
		params.put("support", support);
			HttpUtil.postTask(mContext, new HttpUtil.NetTask<String>() {
				@Override
				public String execute() throws Exception {
					return AllchipHomeService.getInstance().supportComment(params);
				}
			}, new HttpUtil.UiTask<String>() {
				@Override
				public void execute(String result, Exception e) {
					try {
						// A result that SSContant.isNull flags is dropped with no message and no
						// change.
						if (!SSContant.getInstance().isNull(result)) {
							Map result_map = SSContant.getInstance().getMap(
									result);
							if("200".equals(result_map.get("code").toString())){
								if("1".equals(support)){
									// The stored count is joined to "" to get its text, because it
									// may be the server's value or an Integer written back by an
									// earlier toggle; a count of 3 becomes 4 on like and 2 on
									// unlike.
									support_count = Integer.valueOf(""+mEntities.get(position).get("support")) + 1;
									mEntities.get(position).put("is_support", "1");
								}else{
									support_count = Integer.valueOf(""+mEntities.get(position).get("support")) - 1;
									mEntities.get(position).put("is_support", "0");
								}
								mEntities.get(position).put("support", support_count);
								// Rebinds the visible rows, so the count, the color and the
								// captured is_support all come from the updated map.
								notifyDataSetChanged();
								Toast.makeText(mContext, result_map.get("msg").toString(),Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(mContext, result_map.get("msg").toString(),Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e1) {
						// A failure while handling the response, such as a missing code or msg key
						// or a support value that is not a number, is caught here and only
						// printed.
						e1.printStackTrace();
					}
				}
			}, true);
	}
}
