package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent push (its service is not to be had here): registering fails, and the
 * default notification builder is kept and its icons logged under the tag "XGPush".
 */
public class XGPushManager {
    public static final int NO_PUSH_SERVICE = -1;
    private static XGBasicPushNotificationBuilder defaultBuilder;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onFail(null, NO_PUSH_SERVICE, "no push service is reachable");
    }

    public static void setDefaultNotificationBuilder(Context context, XGBasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
        Log.i("XGPush", "default builder icon=" + builder.icon + " largeIcon=" + builder.largeIcon);
    }
}
