/*
 * Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent, which no package
 * registry serves. This replacement does nothing: no update check is made.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    /** Would check the server for a newer version; here a no-op. */
    public static void update(Context context) {
    }

    /** Would limit update checks to Wi-Fi; here a no-op. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }
}
