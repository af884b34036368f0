/*
 * Carries the Context that Platform.init reads and passes on to the channel.
 */
package com.xg.sdk;

import android.content.Context;

public class PlatformInfo {
	private Context context;
	private int screenOrientation;
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
}
