package com.xg.sdk.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The response handler MyHttpClient takes; callers override the callbacks they need.
 */
public class MyAsyncResponseHandler extends AsyncHttpResponseHandler {
}
