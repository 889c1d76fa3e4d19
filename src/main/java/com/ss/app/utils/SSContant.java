/*
 * Singleton of stateless helpers, plus static fields for the payment in progress. The JSON helpers
 * all check isNull first and catch parse errors, so callers get an empty map or list instead of an
 * exception. Both date helpers parse with one fixed pattern. The file helpers delete either
 * recursively or one level deep. The two menu builders each replace the bottom tab data held by
 * TabbarData.
 */
package com.ss.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ss.app.R;
import com.ss.app.allchip.home.activity.AllchipHomeActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.publish.activity.ProjectPublishActivity;
import com.ss.app.hiretime.home.activity.HireTimeHomeActivity;
import com.ss.app.hiretime.home.activity.HireTimeKindsListActivity;
import com.ss.app.hiretime.resume.activity.HireTimeMyResumeActivity;
import com.ss.app.tabbar.TabbarData;
import com.ss.app.tabbar.TabbarEntity;

/**
 * 公共常量与工具：JSON 解析、日期、文件、校验和底部菜单数据
 */
public class SSContant {

	private static SSContant instance;

	/** 是否为账户充值支付 */
	public static boolean isZhCZ = false;
	/** 当前支付的订单号、项目号 */
	public static String ORDER_ID = "";
	/**
	 * Like ORDER_ID and isZhCZ, this is a static field, so every screen in the process shares it
	 * and it returns to its initial value when the process restarts.
	 */
	public static String ORDER_CFID = "";

	/**
	 * addDay and getLongTime both need input in exactly this form; a date without the time part
	 * fails to parse.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static SSContant getInstance() {
		if (instance == null) {
			instance = new SSContant();
		}
		return instance;
	}

	public boolean isNull(String str) {
		// The literal text "null", with or without surrounding spaces, counts as empty, as do
		// whitespace-only strings.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * 解析 JSON 对象；嵌套对象、数组保留为 JSONObject、JSONArray，null 变为 ""
	 */
	public Map<String, Object> getMap(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Blank input and invalid JSON both give an empty map. Only top-level keys are copied, so
		// nested values stay JSONObject or JSONArray until the caller passes their toString to
		// getMap or getList.
		if (isNull(json)) {
			return map;
		}
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = obj.get(key);
				map.put(key, value == JSONObject.NULL ? "" : value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public List<Map> getList(String json) {
		List<Map> list = new ArrayList<Map>();
		if (isNull(json)) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// Each element is turned back into text and parsed by getMap, so a non-object
				// element such as the number 5 becomes an empty map instead of stopping the loop.
				list.add(getMap(array.get(i).toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<String> getStringList(String json) {
		List<String> list = new ArrayList<String>();
		if (isNull(json)) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String MapToJsonStr(Map map) {
		return new JSONObject(map).toString();
	}

	public String getFileType(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		// Returns the text after the last dot in lower case: "photo.JPG" gives "jpg", "a.tar.gz"
		// gives "gz", and a path with no dot gives "".
		return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
	}

	public boolean isImage(String ext) {
		// Expects the lower-case form that getFileType returns, so "JPG" passed directly is not
		// matched.
		return "jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext) || "gif".equals(ext)
				|| "bmp".equals(ext) || "webp".equals(ext);
	}

	/**
	 * Decodes the image file at a fraction of its size, about maxSide on its longer side, as a
	 * camera photo in full may not fit in memory.
	 */
	public Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Integer division of the longer side by maxSide: 4000 x 3000 with maxSide 1000 gives 4
		// and decodes near 1000 x 750. Smaller images give 1, which means full size, and maxSide
		// must be positive or the division throws.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / maxSide);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5, which gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public String addDay(String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date));
			// Calendar.add carries over month and year ends, and a negative count moves back;
			// unparsable input is returned unchanged from the catch.
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	public long getLongTime(String date) {
		try {
			// Milliseconds since the epoch, read in the device's default time zone; 0 means the
			// text did not match DATE_FORMAT.
			return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first because File.delete fails on a directory that is not empty.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 删除目录下的文件
	 */
	public void deleteFilesByDirectory(File dir) {
		if (dir != null && dir.exists() && dir.isDirectory()) {
			// Only direct children are removed; a subdirectory that still holds files stays,
			// because File.delete fails on it.
			for (File item : dir.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * Reads to the end of the stream, closes it, and decodes the bytes with the named charset; an
	 * unknown charset name or a read error returns "".
	 */
	public String getString(InputStream in, String charset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString(charset);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// This is the display name, not the numeric versionCode that UpdateManager compares.
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getProjectName(Context context) {
		return context.getString(R.string.PROJECT_NAME);
	}

	public String getDatabaseName(Context context) {
		return context.getString(R.string.DATABASE_NAME);
	}

	public String getDatabaseVersion(Context context) {
		return context.getString(R.string.MEDP_DATABASE_VERSION);
	}

	/**
	 * 随机推荐的搜索词
	 */
	public String[] random_tj() {
		List<String> words = new ArrayList<String>();
		Collections.addAll(words, "科技", "设计", "音乐", "影视", "公益", "农业", "出版", "动漫");
		// Shuffled on every call, so each call returns the same eight words in a new order.
		Collections.shuffle(words);
		return words.toArray(new String[words.size()]);
	}

	public String replaceBlank(String str) {
		// Removes every whitespace character: "a b\n c" gives "abc".
		return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
	}

	/**
	 * 收货人只能是汉字：为空或含有非汉字时返回 true
	 */
	public boolean hasCrossScriptRisk(String name) {
		// matches needs at least one character, so "" also returns true; "中文" gives false and
		// "中文A" gives true.
		return name == null || !name.matches("[\\u4e00-\\u9fa5]+");
	}

	public boolean isMobileNO(String mobile) {
		// Anchored pattern of 1, then 3 to 9, then nine more digits: "13000000000" passes, while
		// "12000000000" and any ten-digit input fail.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 众筹底部菜单：首页、发起、我的
	 */
	public void createContext() {
		ArrayList<TabbarEntity> list = new ArrayList<TabbarEntity>();
		list.add(createTab(R.drawable.selector_allchip_tabar_home, R.string.allchip_tabar_home, AllchipHomeActivity.class));
		list.add(createTab(R.drawable.selector_allchip_tabar_publish, R.string.allchip_tabar_publish, ProjectPublishActivity.class));
		list.add(createTab(R.drawable.selector_allchip_tabar_person, R.string.allchip_tabar_person, AllchipPersonActivity.class));
		// Replaces any menu set earlier, including the hire-time one, so whichever builder runs
		// last decides the tabs.
		TabbarData.getInstance().setBottomMenuData(list);
	}

	/**
	 * 兼职底部菜单：首页、兼职、简历、我的
	 */
	public void createHireTimeContext() {
		ArrayList<TabbarEntity> list = new ArrayList<TabbarEntity>();
		list.add(createTab(0, R.string.hiretime_tabar_home, HireTimeHomeActivity.class));
		list.add(createTab(0, R.string.hiretime_tabar_hiretime, HireTimeKindsListActivity.class));
		list.add(createTab(0, R.string.hiretime_tabar_resume, HireTimeMyResumeActivity.class));
		list.add(createTab(0, R.string.hiretime_tabar_person, AllchipPersonActivity.class));
		TabbarData.getInstance().setBottomMenuData(list);
	}

	/**
	 * Packs an icon selector id, a label string resource and the activity the tab opens into one
	 * TabbarEntity.
	 */
	private TabbarEntity createTab(int icon, int text, Class<?> activityClass) {
		TabbarEntity entity = new TabbarEntity();
		entity.setIconSelector(icon);
		entity.setMenuText(text);
		entity.setActivityClass(activityClass);
		return entity;
	}
}
