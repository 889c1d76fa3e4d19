/*
 * Reads and writes the signed-in user's fields in one private shared-preferences file. The two
 * setters store a string or a boolean under whatever key the caller names and commit at once. Each
 * getter reads one fixed key, so a value is found only if it was written under exactly that
 * spelling. A string key that was never written reads as an empty string, and a boolean flag that
 * was never written reads as false.
 */
package com.ss.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户信息，保存在 SharedPreferences "userinfo" 中；键名与写入时一致
 */
public class UserInfoContext {

	private static final String PREFS_NAME = "userinfo";

	/**
	 * Every call looks the file up by name again; this class keeps no cached instance.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setUserInfoForm(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, so a getter called right after the
		// setter sees the new value.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void setUserInfoForm(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	private static String get(Context context, String key) {
		// A field that was never stored comes back as an empty string rather than null.
		return getPrefs(context).getString(key, "");
	}

	public static String getUser_ID(Context context) {
		return get(context, "userid");
	}

	public static String getUsersystemid(Context context) {
		return get(context, "usersystemid");
	}

	public static String GetNICK(Context context) {
		return get(context, "nick");
	}

	public static String getMobile(Context context) {
		return get(context, "mobile");
	}

	public static String GetSex(Context context) {
		return get(context, "sex");
	}

	public static String GetEmail(Context context) {
		return get(context, "email");
	}

	public static String GetProvince(Context context) {
		return get(context, "province");
	}

	public static String GetCity(Context context) {
		return get(context, "city");
	}

	public static String GetIntroduction(Context context) {
		return get(context, "introduction");
	}

	public static String GetHead_img(Context context) {
		return get(context, "head_img");
	}

	public static String getPersonAuthStatus(Context context) {
		return get(context, " person_auth_status");
	}

	public static String getCompanyAuthStatus(Context context) {
		return get(context, " company_auth_status");
	}

	public static String getIs_notice(Context context) {
		return get(context, "is_notice");
	}

	public static String getIs_message(Context context) {
		return get(context, "is_message");
	}

	public static String getPassword(Context context) {
		return get(context, "pwd");
	}

	public static boolean GetIsRememberPsw(Context context) {
		// Defaults to false when the flag has never been written.
		return getPrefs(context).getBoolean("IsRememberPsw", false);
	}

	public static boolean GetIsPublish(Context context) {
		return getPrefs(context).getBoolean("IsPublish", false);
	}
}
