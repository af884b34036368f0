/*
 * Drives the SDK as Unity does, through SDKManager.jniCall and PlatformHelper.jniCall with a
 * function name and a JSON string, and checks what reaches the channel and what comes back.
 * Host.recordChannel swaps Platform's channel for a recorder, so a test sees each channel method
 * called with its first argument. Results go through SdkListenerHelper.callbackResult and arrive
 * as AndroidRecieverObj.OnCallback JSON with func and json keys. Most checks come after Host.idle,
 * which runs the work queued on the main looper.
 */
package com.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.xg.dtyx_empty.EmptyChannel;
import com.xg.dtyx_empty.Host;
import com.xg.dtyx_empty.MainActivity;
import com.xg.sdk.ChannelHelper;
import com.xg.sdk.ChannelInfo;
import com.xg.sdk.GoodsInfo;
import com.xg.sdk.Platform;
import com.xg.sdk.SdkListenerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** Unity's calls into the SDK through SDKManager and Platform, and the results sent back. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    /**
     * Keeps only the method name of each recorded call, in call order.
     */
    private static List<String> names(List<Object[]> calls) {
        List<String> out = new ArrayList<String>();
        for (Object[] c : calls) {
            out.add((String) c[0]);
        }
        return out;
    }

    @Test
    public void loginFromUnityAndItsResultBack() throws Exception {
        MainActivity activity = Host.start();
        SDKManager.jniCall("doLogin", "");
        Host.idle();
        // The login request shows only through this CYLog line, and no error may be logged along
        // the way.
        assertTrue(Host.logged("CYLog", "SDKManager.onFuncCall: 1"));
        assertTrue(ShadowLog.getLogsForTag("CYLog").stream().noneMatch(i -> i.type == Log.ERROR));

        Bundle user = new Bundle();
        user.putString("uid", "u7");
        // Code 300 with a Bundle comes back as onLogin with the message 登录成功 and the Bundle's
        // entries under data.
        SdkListenerHelper.callbackResult(SdkListenerHelper.getLoginResult(300, user, activity));
        Host.idle();
        JSONObject cb = Host.callbacks().get(0);
        assertEquals("onLogin", cb.getString("func"));
        JSONObject result = new JSONObject(cb.getString("json"));
        assertEquals(300, result.getInt("state_code"));
        assertEquals("登录成功", result.getString("message"));
        assertEquals("u7", result.getJSONObject("data").getString("uid"));
    }

    @Test
    public void payFromUnityReachesTheChannel() throws Exception {
        Host.start();
        List<Object[]> calls = Host.recordChannel();
        // org.json accepts unquoted keys and values, so this parses; goods_uid, goods_name, amount
        // and rate become the goods' id, name, count and price.
        SDKManager.jniCall("makePay", "{user_id:u1,role_id:r1,app_user_name:n,app_name:a,server_id:s1,"
                + "token:t,goods_uid:g1,goods_name:Gems,amount:2,rate:6}");
        Host.idle();
        assertEquals("doPay", calls.get(0)[0]);
        Bundle b = ((ChannelInfo) calls.get(0)[1]).getBundle();
        assertEquals("u1", b.getString("user_id"));
        assertEquals("r1", b.getString("role_id"));
        assertEquals("s1", b.getString("server_id"));
        assertEquals("t", b.getString("token"));
        GoodsInfo goods = (GoodsInfo) b.getSerializable("goods_info");
        assertEquals("g1|Gems|2|6", goods.getGoodsID() + "|" + goods.getGoodsName() + "|"
                + goods.getGoodsNum() + "|" + goods.getGoodsPrice());

        // The same order without rate: the JSONException is logged with its "No value for rate"
        // message and the channel is not called a second time.
        SDKManager.jniCall("makePay", "{user_id:u1,role_id:r1,app_user_name:n,app_name:a,server_id:s1,"
                + "token:t,goods_uid:g1,goods_name:Gems,amount:2}");
        Host.idle();
        assertEquals(1, calls.size());
        assertTrue(Host.logged("CYLog", "No value for rate"));
    }

    @Test
    public void payResultsReachUnityAndOthersDoNot() throws Exception {
        Host.start();
        GoodsInfo goods = new GoodsInfo();
        goods.setGoodsPrice("6");
        // A pay result with code 100 carries the uid, the order id and the goods' price as data,
        // in that key order.
        SdkListenerHelper.callbackResult(SdkListenerHelper.getPayResult(100, "u1", "o1", goods));
        SdkListenerHelper.callbackResult(SdkListenerHelper.getCommonResult(102, null));
        // Codes 100 and 102 both reach Unity as onPay while 99 sends nothing, so two callbacks
        // arrive.
        SdkListenerHelper.callbackResult(SdkListenerHelper.getCommonResult(99, null));
        Host.idle();
        List<JSONObject> cbs = Host.callbacks();
        assertEquals(2, cbs.size());
        assertEquals("onPay", cbs.get(0).getString("func"));
        JSONObject paid = new JSONObject(cbs.get(0).getString("json"));
        assertEquals("{\"uid\":\"u1\",\"order_id\":\"o1\",\"price\":\"6\"}", paid.getJSONObject("data").toString());
        assertEquals("onPay", cbs.get(1).getString("func"));
        assertEquals(102, new JSONObject(cbs.get(1).getString("json")).getInt("state_code"));
    }

    @Test
    public void resultWithoutListenerIsDropped() {
        // Clearing Platform's static instance leaves no listener, so the result is only logged.
        ReflectionHelpers.setStaticField(Platform.class, "instance", null);
        SdkListenerHelper.callbackResult(SdkListenerHelper.getCommonResult(100, null));
        assertTrue(Host.logged("CYLog", "Callback is null"));
    }

    @Test
    public void commonResultCarriesTheBundle() throws Exception {
        Bundle b = new Bundle();
        b.putInt("n", 3);
        JSONObject r = new JSONObject(SdkListenerHelper.getCommonResult(101, b));
        // Code 101 has the message 支付失败, and the Bundle's entries land under data.
        assertEquals("支付失败", r.getString("message"));
        assertEquals(3, r.getJSONObject("data").getInt("n"));
        // A code with no known message gives an empty message rather than an exception.
        assertEquals("", new JSONObject(SdkListenerHelper.getCommonResult(12345, null)).getString("message"));
    }

    @Test
    public void notificationsShowAndClear() {
        MainActivity activity = Host.start();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        SDKManager.jniCall("notification", "{\"title\":\"Energy full\",\"content\":\"Come back\"}");
        // Text that is not JSON posts nothing and logs the error, so only one notification is
        // counted.
        SDKManager.jniCall("notification", "not json");
        Host.idle();
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Energy full", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
        assertTrue(Host.logged("CYLog", "NotificationService.showNotification"));

        SDKManager.jniCall("cleanNotification", "");
        Host.idle();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void restartLaunchesAnewAndKillsTheProcess() throws Exception {
        MainActivity activity = Host.start();
        PlatformHelper.jniCall("restartApplication", "");
        assertTrue(activity.isFinishing());
        // The process is killed after the call returns, so the test polls for it, idling the
        // looper, for up to 10 s.
        assertTrue(Host.await(() -> ShadowProcess.wasKilled(android.os.Process.myPid())));
        Intent launch = shadowOf(activity).getNextStartedActivity();
        // A new MainActivity has been started before the process goes.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void lifecycleAndPlatformCallsReachTheChannel() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // Installed after setup, so the creation steps are not recorded; the first entries come
        // from the pause and resume below.
        List<Object[]> calls = Host.recordChannel();
        controller.pause().resume();
        Platform p = Platform.getInstance();
        p.logout(a, null);
        p.exit(a);
        p.setUserData(a, null);
        p.onStart(a);
        p.onRestart(a);
        p.onStop(a);
        p.onNewIntent(a, new Intent());
        p.onActivityResult(1, 2, null);
        p.onConfigurationChanged(new Configuration());
        p.showUserCenter(a);
        p.showFloatWindow(a, null);
        // Of this teardown only pause and destroy reach the channel, so the doStop in the list
        // comes from the direct onStop call.
        controller.pause().stop().destroy();
        assertEquals(List.of("doPause", "doResume", "doLogout", "doExit", "doSetUserData", "doStart", "doRestart",
                "doStop", "doNewIntent", "doActivityResult", "doConfigurationChanged", "doShowUserCenter",
                "doFloatWindow", "doPause", "doDestroy"), names(calls));
        assertEquals("dtyx_empty", p.getChannelName());
        // The channel name does not come from the channel, but getName returns the recorder's
        // "recorder", so getName is passed through to it.
        assertEquals("recorder", p.getName());
        // Memory is a figure followed by a unit, such as "1.5 GB" or "512 MB".
        assertTrue(p.getTotalMemory().matches("[0-9.,]+ [KMGT]?B"));
        assertTrue(p.getAvailMemory().matches("[0-9.,]+ [KMGT]?B"));
    }

    @Test
    public void channelChoice() {
        Context context = Host.start();
        assertSame(EmptyChannel.class, ChannelHelper.getChannel(context, "dtyx_empty").getClass());
        // An empty or unknown name throws IllegalAccessError with a message instead of returning a
        // channel.
        for (String name : new String[] {"", "unknown"}) {
            try {
                ChannelHelper.getChannel(context, name);
                fail(name);
            } catch (IllegalAccessError expected) {
                assertNotNull(expected.getMessage());
            }
        }
    }
}
