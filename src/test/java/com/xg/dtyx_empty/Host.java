package com.xg.dtyx_empty;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xg.sdk.IAnyChannel;
import com.xg.sdk.Platform;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do as Android, Unity and the channel would. */
public class Host {

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for 10 s at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The messages logged under the tag, such as "Unity" for what reached the game. */
    public static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    public static boolean logged(String tag, String text) {
        return logs(tag).stream().anyMatch(m -> m.contains(text));
    }

    /** The JSON that SDKManager sent to Unity's AndroidRecieverObj.OnCallback, in order. */
    public static List<JSONObject> callbacks() throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String m : logs("Unity")) {
            if (m.startsWith("AndroidRecieverObj.OnCallback(")) {
                out.add(new JSONObject(m.substring(m.indexOf('(') + 1, m.length() - 1)));
            }
        }
        return out;
    }

    /** Puts a channel in Platform that records each call as "method" and its arguments. */
    public static List<Object[]> recordChannel() {
        final List<Object[]> calls = new ArrayList<Object[]>();
        IAnyChannel channel = (IAnyChannel) Proxy.newProxyInstance(IAnyChannel.class.getClassLoader(),
                new Class<?>[] {IAnyChannel.class}, (proxy, method, args) -> {
                    calls.add(new Object[] {method.getName(), args == null ? null : args[0]});
                    return method.getReturnType() == int.class ? 0 : "recorder";
                });
        ReflectionHelpers.setField(Platform.getInstance(), "mChannel", channel);
        return calls;
    }
}
