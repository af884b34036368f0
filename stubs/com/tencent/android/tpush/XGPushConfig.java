package com.tencent.android.tpush;

import android.content.Context;

/** Stand-in for Tencent push's settings (the push SDK is not to be had here). */
public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {
    }
}
