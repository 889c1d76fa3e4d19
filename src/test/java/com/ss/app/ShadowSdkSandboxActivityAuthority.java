/*
 * Stands in for the platform's SDK-sandbox activity check so that the tab hosts'
 * LocalActivityManager launches can run under Robolectric.
 */
package com.ss.app;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The tab hosts start their tabs through LocalActivityManager, whose launch path asks
 * whether the intent is an SDK-sandbox activity; Robolectric cannot answer, and no app activity
 * is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// A constant false sends every intent down the ordinary activity launch path.
		return false;
	}
}
