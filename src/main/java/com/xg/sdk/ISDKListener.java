package com.xg.sdk;

/**
 * @interface Sdk listener
 */

public interface ISDKListener {

	void onFinished(String msg);
}
