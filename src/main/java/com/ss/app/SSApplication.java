/*
 * Keeps app-wide state in static fields that onCreate fills once: the typeface the adapters apply
 * to their text, and the province, city and district list parsed from the raw area resource. Other
 * code reads these fields directly, so they hold their initial values until the application has
 * been created. It also remembers activities passed to addActivity, so that exit() can finish all
 * of them in one call.
 */
package com.ss.app;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import com.ss.app.utils.SSContant;

/**
 * 应用入口：全局字体、打开的页面列表和省市区数据（res/raw/area.json）
 */
public class SSApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null before the application object has been
	 * created.
	 */
	private static SSApplication instance;

	/** 全局字体 */
	public static Typeface tvtype;

	/** 省市区数据：{area_name, son_data:[{area_name, dis_data:[{area_name}]}]} */
	public static List<Map> data_list = new ArrayList<Map>();

	/** 公司认证选择的省、市、区 */
	public static String p_name = "", c_name = "", a_name = "";

	/** TimeButton 倒计时剩余时间 */
	public static Map<String, Long> time_map;

	private List<Activity> activityList = new LinkedList<Activity>();

	public static SSApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		tvtype = Typeface.DEFAULT;
		try {
			InputStream in = getResources().openRawResource(R.raw.area);
			// If reading or parsing throws, the exception is only printed and data_list keeps the
			// empty list it started with.
			data_list = SSContant.getInstance().getList(SSContant.getInstance().getString(in, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭记住的所有页面
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		// Clearing after finishing means a second exit() call does not finish the same activities
		// again.
		activityList.clear();
	}
}
