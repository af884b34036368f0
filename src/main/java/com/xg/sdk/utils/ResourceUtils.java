/*
 * Finds a string resource's id by name in the app's own package through the wrapped Context;
 * getIdentifier gives 0 when no resource has that name.
 */
package com.xg.sdk.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceUtils {
	private final Context context;

	private ResourceUtils(Context context) {
		this.context = context;
	}

	/**
	 * Makes a new wrapper on each call; nothing is cached.
	 */
	public static ResourceUtils getInstance(Context context) {
		return new ResourceUtils(context);
	}

	public int getStringId(String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
