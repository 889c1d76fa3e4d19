/*
 * Keeps one process-wide list of tab bar entries: setBottomMenuData copies the given entries into
 * a fresh list, and getBottomMenuData returns that list itself, or null before the first set.
 */
package com.ss.app.tabbar;

import java.util.ArrayList;

public class TabbarData {

	private ArrayList<TabbarEntity> mData = null;
	private static final TabbarData INSTANCE = new TabbarData();
	
	private TabbarData () {
	}
	
	public static TabbarData getInstance() {
		return INSTANCE;
	}
	
	public void setBottomMenuData(ArrayList<TabbarEntity> data) {
		if (mData != null) {
			// Clearing before replacing also empties any list a caller got earlier from
			// getBottomMenuData.
			mData.clear();
			mData = new ArrayList<TabbarEntity>();
		} else {
			mData = new ArrayList<TabbarEntity>();
		}		
		mData.addAll(data);
	}
	
	public ArrayList<TabbarEntity> getBottomMenuData() {
		return mData;
	}
}
