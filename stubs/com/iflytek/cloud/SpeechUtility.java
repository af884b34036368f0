package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for iFlytek's SDK set-up (the speech SDK is not to be had here). */
public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
