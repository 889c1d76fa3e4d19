/*
 * Forwards PullToRefreshLayout pull-down refreshes to one MyRefreshListener; pull-up does nothing.
 */
package com.ss.app.customviews.pullable;

public class MyListener implements  PullToRefreshLayout.OnRefreshListener  {

	
	MyRefreshListener mListener;
	
	
	// 下拉刷新
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			mListener.refreshOnClick(pullToRefreshLayout);
		}

			// 加载更多
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			
		}
		
	
	/**
	 * Must run before the first pull-down, since onRefresh calls mListener without a null check.
	 */
	public void setListener(MyRefreshListener listener){
		mListener = listener;
	}
	
	public interface MyRefreshListener{
		
		public void  refreshOnClick(PullToRefreshLayout pullToRefreshLayout);
	}
	
	
}
