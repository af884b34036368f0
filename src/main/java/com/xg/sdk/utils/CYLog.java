/*
 * Logs every message under the tag "CYLog" at debug, verbose or error level through one shared
 * instance made on first use; String.valueOf turns any object, null included, into text.
 */
package com.xg.sdk.utils;

import android.util.Log;

/**
 * Writes the SDK's log lines under one tag.
 */
public class CYLog {
	private static final String TAG = "CYLog";
	private static CYLog instance;

	public static CYLog getInstance() {
		if (instance == null) {
			instance = new CYLog();
		}
		return instance;
	}

	public void d(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void v(Object msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public void e(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
