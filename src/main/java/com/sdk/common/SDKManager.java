/*
 * Bridges the Unity game and the channel SDK in both directions. A call from native code enters
 * through jniCall and is packed into a message 301 for a Handler. The Handler passes it to
 * onFuncCall, which runs login, payment or notification work on the UI thread. SDK results come
 * back through the listener set up in initSDK, which forwards login and payment outcomes to Unity
 * as a JSON message. init(Activity) must run before any jniCall, since it sets the singleton, the
 * Activity and the Handler.
 */
package com.sdk.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unity3d.player.UnityPlayer;
import com.xg.dtyx_empty.NotificationService;
import com.xg.sdk.AnyChannelPrompt;
import com.xg.sdk.GoodsInfo;
import com.xg.sdk.ISDKListener;
import com.xg.sdk.Platform;
import com.xg.sdk.PlatformInfo;
import com.xg.sdk.utils.CYLog;

import org.json.JSONException;
import org.json.JSONObject;

public  class SDKManager {
    /**
     * Values from the last makePay request, kept on the instance.
     */
    String serverId ;
    String token ;
    String userId ;
    String roleId ;
    String userName;
    String appName;

    /**
     * Set only by init, so getInstance returns null, and jniCall fails, until init has run.
     */
    private static SDKManager instance;

    public static SDKManager getInstance(){
        return instance;
    }
    private Activity unityActivity = null;
    private Handler handler = null;
    public static void jniCall(String func,String paramJson)
    {
        SDKManager.getInstance().doCall(func, paramJson);
    }

    private void doCall(String func,String paramJson){
        // Packs the name and parameters into a Bundle so the handler can read them back by the
        // same keys.
        Message msg = new Message();
        msg.what = 301;
        Bundle bundle = new Bundle();
        bundle.putString("FunctionName",func);
        bundle.putString("ParamJson",paramJson);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void init(Activity unityActivity){
        instance = this;
        this.unityActivity = unityActivity;
        initSDK();
        // The no-argument Handler binds to the looper of the thread that calls init, so every
        // jniCall request is handled on that thread in the order it was sent. Messages other than
        // 301 are ignored.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                    case 301:
                	Bundle bundle = msg.getData();
                	String func = bundle.getString("FunctionName");
                	String param = bundle.getString("ParamJson");
                	onFuncCall(func, param);
                	break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        CYLog.getInstance().d("SDKManager.init: Finish Init SDKManager");

    }

    /**
     * init sdk
     */
    public void initSDK() {
        PlatformInfo pfi = new PlatformInfo();
        pfi.setContext(unityActivity);
        // The listener reads state_code from the SDK's JSON result. Login success goes to onLogin,
        // the three payment outcomes go to onPay, and any other code is dropped. Malformed JSON or
        // a missing state_code is only printed.
        Platform.getInstance().init(pfi, new ISDKListener()
        {
            @Override
            public void onFinished(String param){
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    int state = jsonObject.getInt("state_code");
                    switch (state) {
                    case AnyChannelPrompt.CODE_LOGIN_SUCCESS:

                        onLogin(param);
                        break;
                    case AnyChannelPrompt.CODE_PAY_SUCCESS:
                    case AnyChannelPrompt.CODE_PAY_FAILED:
                    case AnyChannelPrompt.CODE_PAY_CANCEL:
                        onPay(param);
                        break;

                    default:
                        break;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Names match ignoring case, and an unknown name does nothing. The chosen action runs later on
     * the UI thread through runOnUiThread, after the handler step has returned.
     */
    public void onFuncCall(final String func, final String param){
    	Runnable runnable = new Runnable(){
    		@Override
    		public void run() {
    			CYLog.getInstance().d("SDKManager.onFuncCall:" + func + " with params " + param);
    			if(func.equalsIgnoreCase("doLogin")){
    				doLogin();
    			}else if(func.equalsIgnoreCase("makePay")){
    				makePay(param);
    			} else if(func.equalsIgnoreCase("notification")) {
    			    NotificationService.showNotification(param);
                } else if(func.equalsIgnoreCase("cleanNotification")) {
                    NotificationService.clearAll();
                }
    		}
    	};
    	this.unityActivity.runOnUiThread(runnable);
    }

    public void doLogin(){
        CYLog.getInstance().d("SDKManager.onFuncCall: 1 ");
        Platform.getInstance().login(unityActivity,true);
    }

    public void makePay(String json){
        try {
            // Each getString throws if its key is missing, so a request that lacks any required
            // key is only logged and no payment starts.
            JSONObject payInfo = new JSONObject(json);

            userId = payInfo.getString("user_id");
            roleId = payInfo.getString("role_id");
            userName = payInfo.getString("app_user_name");
            appName = payInfo.getString("app_name");
            serverId = payInfo.getString("server_id");
            token = payInfo.getString("token");

            GoodsInfo goodsInfo = new GoodsInfo();
            goodsInfo.setGoodsID(payInfo.getString("goods_uid"));
            goodsInfo.setGoodsName( payInfo.getString("goods_name"));
            goodsInfo.setGoodsNum( payInfo.getString("amount"));
            goodsInfo.setGoodsPrice(payInfo.getString("rate"));

            // Only the user, role, server and token plus the goods info go to the SDK; the user
            // and app names are just stored on the instance.
            Bundle sdkInfo = new Bundle();
            sdkInfo.putString("user_id", userId);
            sdkInfo.putString("role_id", roleId);
            sdkInfo.putString("server_id", serverId);
            sdkInfo.putString("token", token);

            sdkInfo.putSerializable("goods_info", goodsInfo);
            Platform.getInstance().pay(unityActivity, sdkInfo);

        } catch (JSONException e) {

            CYLog.getInstance().d(e.getMessage());
        }
    }

    public  void onLogin(String obj) {
        unityCallback("onLogin",obj);
    }

    public  void onPay(String obj) {
        unityCallback("onPay",obj);
    }

    /**
     * Wraps the call as, e.g., {"func":"onLogin","json":"..."}, with the SDK result as an escaped
     * string. It then sends it to OnCallback on the Unity object AndroidRecieverObj, and any
     * failure is only printed.
     */
    public static void unityCallback(String func,String json) {
        try {
            JSONObject callbackObj = new JSONObject();
            callbackObj.put("func",func);
            callbackObj.put("json",json);
            UnityPlayer.UnitySendMessage("AndroidRecieverObj", "OnCallback", callbackObj.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
