/*
 * Exercises PayHelper's order creation, payment validation and failure paths against an
 * OrderServer on a loopback port, together with WaitingDialog, SharedPreferenceUtils and
 * MetaDataValueUtils. Before each test, start makes sure the server is running, starts
 * MainActivity, gives PayHelper that activity as its context and registers the subscriber. Order
 * results arrive as UPayResultEvent through EventBus into the event field. Pay results sent on to
 * the game are read back from Host.callbacks.
 */
package com.xg.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xg.dtyx_empty.Host;
import com.xg.dtyx_empty.MainActivity;
import com.xg.sdk.Config.HttpContants;
import com.xg.sdk.utils.MetaDataValueUtils;
import com.xg.sdk.utils.SharedPreferenceUtils;
import com.xg.sdk.widget.WaitingDialog;
import com.xg.server.OrderServer;

import de.greenrobot.event.EventBus;

import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders created and validated through PayHelper against the order-server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    /**
     * Static, so the server is created once for the class; its in-memory orders and paid set
     * persist from test to test.
     */
    private static OrderServer server;
    private MainActivity activity;
    /**
     * JUnit makes a new test instance per test, so this starts null in each test and is set only
     * when an event arrives.
     */
    private UPayResultEvent event;

    /**
     * EventBus delivers to methods named onEvent by parameter type; being an inner class, the
     * subscriber writes straight into this test's event field.
     */
    public class Subscriber {
        public void onEvent(UPayResultEvent e) {
            event = e;
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void start() throws Exception {
        if (server == null) {
            int port;
            // Binding port 0 lets the system pick a free port, which is read and released so the
            // server can bind it next.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            System.setProperty("xg.order.server", "http://127.0.0.1:" + port);
            // The server answers 403 unless the app_key header equals this key and the sign header
            // equals hex characters 8 to 24 of MD5(key + secret + body).
            server = new OrderServer(port, "placeholder_appkey", "placeholder_privatekey",
                    new URL(HttpContants.CREATE_ORDER_FROM_SERVER).getPath(), HttpContants.VERIFY_ORDER);
        }
        activity = Host.start();
        PayHelper.getInstance().setContext(activity);
        // Registered before any createOrder call, so no event can be posted before the subscriber
        // is listening.
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void stop() {
        // Without this, subscribers from earlier tests would stay registered and keep receiving
        // later tests' events.
        EventBus.getDefault().unregister(subscriber);
    }

    private static GoodsInfo goods(String id) {
        GoodsInfo g = new GoodsInfo();
        g.setGoodsID(id);
        g.setGoodsName("Gems");
        g.setGoodsNum("1");
        // This price comes back as "price" in the validated pay result.
        g.setGoodsPrice("6");
        g.setGoodsRegisterID("reg-" + id);
        return g;
    }

    private static Bundle order(String userId, GoodsInfo goods) {
        Bundle b = new Bundle();
        b.putString("user_id", userId);
        b.putString("role_id", "r1");
        b.putSerializable("goods_info", goods);
        return b;
    }

    /** Creates an order on the server through PayHelper, as channel code does, and gives its id. */
    private String createOrder(Bundle bundle) throws Exception {
        PayHelper.getInstance().createOrder(bundle);
        // Fails the test unless an order event arrives in time; the order id is then read from
        // that event.
        assertTrue(Host.await(() -> event != null));
        return event.getmOrderID();
    }

    private static boolean toasted(String text) throws Exception {
        return Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last pay result that reached Unity. */
    private static JSONObject lastPayResult() throws Exception {
        List<JSONObject> cbs = Host.callbacks();
        // Throws if nothing has been sent to the game yet, and fails unless the newest callback is
        // onPay.
        JSONObject cb = cbs.get(cbs.size() - 1);
        assertEquals("onPay", cb.getString("func"));
        return new JSONObject(cb.getString("json"));
    }

    @Test
    public void createsAnOrderAndPaysThroughTheChannel() throws Exception {
        GoodsInfo goods = goods("g1");
        Bundle bundle = order("u1", goods);
        String orderId = createOrder(bundle);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitingDialog);
        // The waiting dialog shown during the request must be dismissed once the order comes back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(orderId, bundle.getString("order_id"));
        // assertSame requires the event to carry the caller's GoodsInfo object itself, not an
        // equal copy.
        assertSame(goods, event.getmItem());
    }

    @Test
    public void createOrderErrors() throws Exception {
        try {
            // An empty user id is refused at once with an IllegalAccessError, which is an Error,
            // not an Exception.
            PayHelper.getInstance().createOrder(order("", goods("g1")));
            throw new AssertionError("no user id must be refused");
        } catch (IllegalAccessError expected) {
        }

        PayHelper.getInstance().createOrder(order("u1", goods(null)));
        assertTrue(toasted("Create order Failed"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Without a ChannelUID the app signs "null" as the channel, the server an empty one.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("ChannelUID");
        PayHelper.getInstance().createOrder(order("u1", goods("g1")));
        assertTrue(toasted("Order_id Uncorrectly"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        PayHelper.getInstance().createOrder(order("u1", goods("g1")));
        assertTrue(toasted("pay failed network"));
        // No earlier failure in this test may post an order event.
        assertNull(event);
    }

    @Test
    public void validatesAPaidOrder() throws Exception {
        GoodsInfo goods = goods("g2");
        String orderId = createOrder(order("u2", goods));
        PayHelper.getInstance().paySuccess("u2", goods, orderId, 0);
        // The first validation poll finds the order unpaid and must show no toast.
        Thread.sleep(1000); // the first poll finds the order unpaid
        Host.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // Once the id is in the paid set, the verify endpoint answers "success" on the next poll.
        server.markPaid(orderId);
        assertTrue(toasted("valide order success"));
        // Exactly one toast in the whole test, so the unpaid polls showed none.
        assertEquals(1, ShadowToast.shownToastCount());
        JSONObject result = lastPayResult();
        assertEquals(100, result.getInt("state_code"));
        assertEquals("{\"uid\":\"u2\",\"order_id\":\"" + orderId + "\",\"price\":\"6\"}",
                result.getJSONObject("data").toString());
    }

    @Test
    public void stopsAskingAfterFailedValidations() throws Exception {
        // The verify endpoint answers 400 for an unknown order, so every poll fails; after about
        // ten seconds of failures a "paying" toast is expected.
        PayHelper.getInstance().paySuccess("u3", goods("g3"), "no-such-order", 0);
        Thread.sleep(10000);
        assertTrue(toasted("paying"));
    }

    @Test
    public void payExceptionReachesTheListener() throws Exception {
        PayHelper.getInstance().payException(AnyChannelPrompt.CODE_PAY_CANCEL, 0);
        Host.idle();
        // A cancelled payment reaches the game with state code 102, where a validated order gives
        // 100.
        assertEquals(102, lastPayResult().getInt("state_code"));
    }

    @Test
    public void waitingDialogTimesOutAndBackKeyLeaves() throws Exception {
        WaitingDialog dialog = new WaitingDialog(activity);
        final boolean[] timedOut = {false};
        // A timeout of 0 makes the dialog dismiss itself at once and call the listener.
        dialog.setDismissListener(0, () -> timedOut[0] = true);
        WaitingDialog.showWaitingDialog(dialog);
        assertTrue(Host.await(() -> timedOut[0] && !dialog.isShowing()));
        // A timeout of 10 and no listener keep the second showing from ending on its own before
        // the back key is sent.
        dialog.setDismissListener(10, null);

        WaitingDialog.showWaitingDialog(dialog);
        dialog.onKey(dialog, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // Releasing back dismisses the dialog and also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedPreferencesReadBack() {
        // One value of each stored type, so the map comparison also checks each value comes back
        // with its original type, for example 2L as Long rather than Integer.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("i", 1);
        values.put("f", 1.5f);
        values.put("l", 2L);
        values.put("b", true);
        values.put("s", "text");
        assertTrue(SharedPreferenceUtils.saveSharedPreference(activity, "game", values));
        assertEquals(values, SharedPreferenceUtils.getSharedPreference(activity, "game"));
    }

    @Test
    public void manifestSettings() {
        assertEquals("dtyx_empty", MetaDataValueUtils.getChannelName(activity));
        assertEquals("placeholder_appid", MetaDataValueUtils.getAppId(activity));
        // A key absent from the manifest's meta-data yields the given default.
        assertEquals("none", MetaDataValueUtils.getMetaDataValue(activity, "Missing", "none"));
    }
}
