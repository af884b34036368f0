package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent push (its service is not to be had here): registering fails, and the
 * default notification builder's icons are logged under the tag "XGPush".
 */
public class XGPushManager {
    public static final int NO_PUSH_SERVICE = -1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onFail(null, NO_PUSH_SERVICE, "no push service is reachable");
    }

    public static void setDefaultNotificationBuilder(Context context, XGBasicPushNotificationBuilder builder) {
        Log.i("XGPush", "default builder icon=" + builder.icon + " largeIcon=" + builder.largeIcon);
    }
}
