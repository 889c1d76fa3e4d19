/*
 * Stand-in for the Umeng Push SDK's com.umeng.message.PushAgent, which no package registry
 * serves. This replacement only takes the calls the app makes; it starts no push service.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }

    public void disable() {
    }

    /** The SDK's own spelling ("Notificaiton") is kept. */
    public void setMergeNotificaiton(boolean merge) {
    }
}
