/*
 * Builds the JSON result strings that channels send back to the game, and delivers them. Each
 * builder produces an object with state_code, message (text looked up from the code through
 * AnyChannelPrompt) and data copied from a Bundle or from pay details. callbackResult posts the
 * finished string to the main thread for the listener Platform.init stored. The pay and login
 * builders also keep their last item and Context in static fields.
 */
package com.xg.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xg.sdk.utils.CYLog;

import java.util.Set;

import org.json.JSONObject;

public class SdkListenerHelper {

	private static CYLog  log= CYLog.getInstance();
	
	private static GoodsInfo mGoodsItem;
	private static Context context;

	/**
	 * 生成通用结果信息
	 * 
	 * @param error_code
	 * @param b
	 * @return
	 */
	public static String getCommonResult(int error_code, Bundle b) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("state_code", error_code);
			obj.put("message", AnyChannelPrompt.getContentByCode(error_code));
			JSONObject data = new JSONObject();
			if (b != null) {				
				Set<String> keys = b.keySet();
				for (String key : keys) {
					// Each Bundle entry is copied under its own key; a Bundle holding uid "42"
					// gives data {"uid":"42"}.
					data.put(key, b.get(key));
				}

			}
			// Unlike getLoginResult, data is added even when b is null, as an empty object.
			obj.put("data", data);
		} catch (Exception e) {
			log.e(e);
		}
		return obj.toString();
	}

	/**
	 * 生成支付的结果信息
	 */
	public static String getPayResult(int error_code, String uid,
			String orderID, GoodsInfo item) {
		mGoodsItem = item;
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("state_code", error_code);
			obj.put("message", AnyChannelPrompt.getContentByCode(error_code));
			JSONObject data = new JSONObject();
			data.put("uid", uid);
			data.put("order_id", orderID);
			// Price is sent as a string. A null item throws here, and the catch then returns obj
			// with only state_code and message.
			data.put("price", String.valueOf(item.getGoodsPrice()));
			obj.put("data", data);
			switch (error_code) {
			case AnyChannelPrompt.CODE_PAY_SUCCESS:
				log.d("Pay sucess");
				break;
			case AnyChannelPrompt.CODE_PAY_FAILED:
				log.d("Pay failed");
				break;

			default:
				break;
			}
		} catch (Exception e) {
			log.e(e);
		}
		return obj.toString();
	}

	/**
	 * 生成登录结果信息
	 * 
	 * @param error_code
	 * @param b
	 * @param cxt
	 * @return
	 */
	public static String getLoginResult(int error_code, Bundle b, Context cxt) {
		context=cxt;
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("state_code", error_code);
			obj.put("message", AnyChannelPrompt.getContentByCode(error_code));
			JSONObject data = new JSONObject();
			if (b != null) {
				Set<String> keys = b.keySet();
				for (String key : keys) {
					data.put(key, b.get(key));
				}
				// When b is null the data key is left out entirely.
				obj.put("data", data);
			}
			switch (error_code) {
			case AnyChannelPrompt.CODE_LOGIN_SUCCESS:
				log.d("Login on success");
				break;
			case AnyChannelPrompt.CODE_LOGIN_FAILED:
				log.d("Login on Failed");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			log.e(e);
		}
		return obj.toString();
	}

	public static void callbackResult(final String result) {
		final ISDKListener callback = Platform.getInstance()
				.getSDKListener();
		if (callback == null) {
			log.d("Callback is null");
		} else {
			// Posting to the main Looper runs onFinished on the UI thread whatever thread the
			// channel reported from, and only after callbackResult has returned.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onFinished(result);
				}
			});
		}
	}

}
