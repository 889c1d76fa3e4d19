/*
 * Builds one plain-text message and opens the system chooser so the user picks the app to share
 * with. The seven-argument method does all the work, and the shorter overload forwards to it with
 * a null imgUrl.
 */
package com.ss.app.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：交给系统的分享界面（ACTION_SEND 文本），由用户选择分享到哪个应用
 */
public class ShareToSNSUtil {

	private static ShareToSNSUtil instance = null;

	private ShareToSNSUtil() {
	}

	/**
	 * synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized ShareToSNSUtil getInstance() {
		if (instance == null) {
			instance = new ShareToSNSUtil();
		}
		return instance;
	}

	/**
	 * 分享文字和链接（无图片）
	 * @param activity 当前界面
	 * @param title 标题
	 * @param link 点击分享内容打开的链接
	 * @param desc 分享的文字
	 * @param shareUrl 分享页面的地址
	 * @param platform 平台（"all" = 全部）
	 */
	public void shareTextAndPhoto(Activity activity, String title, String link,
			String desc, String shareUrl, String platform) {
		shareTextAndPhoto(activity, title, link, desc, shareUrl, null, platform);
	}

	/**
	 * 分享文字、链接和图片
	 * 系统分享只发文本（标题、文字、链接），网络图片不附带
	 * @param imgUrl 图片地址
	 */
	public void shareTextAndPhoto(Activity activity, String title, String link,
			String desc, String shareUrl, String imgUrl, String platform) {
		if (activity == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		// A newline is added only between non-empty parts, so no blank lines appear; title "A", an
		// empty desc and link "L" give "A\nL".
		if (!isEmpty(title)) {
			text.append(title);
		}
		if (!isEmpty(desc)) {
			if (text.length() > 0) {
				text.append("\n");
			}
			text.append(desc);
		}
		// link wins, and shareUrl is used only when link is null or blank.
		String url = isEmpty(link) ? shareUrl : link;
		if (!isEmpty(url)) {
			if (text.length() > 0) {
				text.append("\n");
			}
			text.append(url);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject and title extras are set only for a non-blank title; EXTRA_TEXT is always
		// set, even when empty.
		if (!isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TITLE, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}

	private boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
