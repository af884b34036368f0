package com.xg.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Carries the Context and Bundle of one call that Platform and PayHelper pass to the channel.
 */
public class ChannelInfo {
	private Context context;
	private Bundle bundle;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
}
