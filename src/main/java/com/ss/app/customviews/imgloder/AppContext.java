/*
 * Returns the external cache directory, or the internal one when external gives null.
 */
package com.ss.app.customviews.imgloder;

import java.io.File;

import android.content.Context;

public class AppContext {

	/**
	 * 应用缓存目录，优先使用外部缓存
	 */
	public static File getCachePath(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}
}
