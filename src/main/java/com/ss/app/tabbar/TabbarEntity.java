/*
 * Plain mutable holder for one tab entry: two int values and a Class reference, each read and
 * written through a getter and setter with no checks.
 */
package com.ss.app.tabbar;

public class TabbarEntity {
	private int iconSelector;
	private int menuText;
	private Class<?> activityClass;
	
	public int getIconSelector() {
		return iconSelector;
	}
	public void setIconSelector(int iconSelector) {
		this.iconSelector = iconSelector;
	}
	public int getMenuText() {
		return menuText;
	}
	public void setMenuText(int menuText) {
		this.menuText = menuText;
	}
	public Class<?> getActivityClass() {
		return activityClass;
	}
	public void setActivityClass(Class<?> activityClass) {
		this.activityClass = activityClass;
	}
	
	
}
