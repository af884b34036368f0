package com.xg.sdk;

public class Config {

	/**
	 * Addresses of the game's order server. Its base address is the setting "xg.order.server" (a
	 * system property), such as http://127.0.0.1:8080.
	 */
	public static class HttpContants {
		public static final String VERIFY_ORDER = "/order/verify";
		public static final String CREATE_ORDER_FROM_SERVER = getURL("/order/create");

		public static String getURL(String path) {
			return System.getProperty("xg.order.server", "") + path;
		}
	}
}
