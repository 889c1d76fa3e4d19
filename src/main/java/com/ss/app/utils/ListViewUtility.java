/*
 * Adds paging to a ListView. Callers report the number of loaded rows through padingListViewData
 * after each page arrives, which clears the loading flag. When the count reaches mNums, a Handler
 * message attaches a footer progress view and a scroll listener; a smaller count removes both,
 * which ends paging. While attached, the listener calls PaddingListener.scrollDown when the list
 * is scrolled to its last row, and mIsLoading blocks repeat calls until the next report. A
 * separate helper sizes a ListView to the summed height of its rows.
 */
package com.ss.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ss.app.R;

/**
 * 
 * @Description 分页功能扩展类
 */
public class ListViewUtility {

	public ListViewUtility() {

	}

	/**
	 * Message codes that mHandler maps to attaching or detaching the footer and scroll listener.
	 */
	private final int ADD = 0;
	private final int REMOVE = 1;
	/**
	 * Set when the bottom is reached and scrollDown is requested; only padingListViewData clears
	 * it.
	 */
	boolean mIsLoading = false;
	LayoutInflater mInflater; // 加载器
	private Context mContext;
	private ListView mListView;
	private int mNums;
	private View mFootView;
	PaddingListener mListener;

	/**
	 * 
	 * @param context
	 * @param listView
	 *            要显示的listView
	 * @param maxData
	 *            最大数据结果集
	 */
	private ListViewUtility(Context context, ListView listView, int maxData) {
		this.mContext = context;
		this.mListView = listView;
		this.mNums = maxData;
		mInflater = LayoutInflater.from(mContext);
		// Inflated once, with no parent, so the same footer instance is added and removed each
		// time.
		mFootView = mInflater.inflate(R.layout.activity_progressbar_underline,
				null);
	}

	/**
	 * 
	 * @param context
	 * @param listView
	 *            要显示的listView
	 * @param maxNums
	 *            最大数据结果集
	 * @return
	 */
	public static ListViewUtility createFootViewUtility(Context context,
			ListView listView, int maxNums) {
		return new ListViewUtility(context, listView, maxNums);
	}

	/**
	 * 
	 * @Description 类似于异步加载 返回数据时调用
	 * @param currentNums
	 */
	public void padingListViewData(int currentNums) {
		mIsLoading = false;
		// With mNums 10, a report of 10 attaches the footer and listener if no footer is present
		// yet. A report of 7 detaches them, so scrollDown no longer fires.
		if (currentNums >= mNums) {
			if (mFootView == null) {
				return;
			} else {
				if (mListView.getFooterViewsCount() <= 0)
					sendMsg(ADD);
			}
		} else {
			if (mFootView == null)
				return;
			else {
				sendMsg(REMOVE);
			}
		}
	}

	/**
	 * 
	 * @Description 自定义加载Listener
	 *
	 */
	public interface PaddingListener {
		void scrollDown();
	}

	/**
	 * 
	 * @param listener
	 */
	public void setListener(PaddingListener listener) {
		mListener = listener;
	}

	/**
	 * 
	 * @Description 底部接口监听
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 滚动到底部时触发加载
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (!mIsLoading) {
					mIsLoading = true;
					if (mListener != null) {
						mListener.scrollDown();
					}
				}

			}
		}
	};

	/**
	 * 
	 * @Description 按子项总高度设置 listView 的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		// listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// Each row is built fresh and measured with unspecified specs, and n rows are separated by
		// n-1 dividers. For example, 3 rows of 100 px with 2 px dividers give 300 + 2*2 = 304 px.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Footer changes are posted rather than applied directly, so they run on the looper of the
	 * thread that created this object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD:
				mListView.addFooterView(mFootView, null, false);
				mListView.setOnScrollListener(onScrollListener);
				break;
			case REMOVE:
				// The footer is removed only when the adapter is wrapped in a
				// HeaderViewListAdapter; the scroll listener is detached in either case.
				if (mListView.getFooterViewsCount() > 0
						&& mListView.getAdapter() instanceof HeaderViewListAdapter) {
					mListView.removeFooterView(mFootView);
				}
				mListView.setOnScrollListener(null);
				break;
			}
		};

	};

	private void sendMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		mHandler.sendMessage(msg);
	}

}
