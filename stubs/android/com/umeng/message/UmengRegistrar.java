/*
 * Stand-in for the Umeng Push SDK's com.umeng.message.UmengRegistrar, which no package registry
 * serves. This replacement returns a stable device token derived from the app's package name.
 */
package com.umeng.message;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UmengRegistrar {

    private UmengRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        String pkg = context != null ? context.getPackageName() : "com.ss.app";
        // Every device running the same package gets the same token, whereas the Umeng SDK issues
        // each device its own registration token.
        return UUID.nameUUIDFromBytes(("umeng-token:" + pkg).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
    }
}
