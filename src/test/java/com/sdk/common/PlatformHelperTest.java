/*
 * Checks the device readings PlatformHelper gives Unity, as strings through jniCall or as ints
 * through its static getters. Robolectric shadows play the device: a battery broadcast, an active
 * Wi-Fi network with a chosen RSSI, and a SignalStrength whose CDMA part carries the dBm. The
 * level tables try each band from both sides of its edges. The phone-info JSON is compared with
 * what the test itself reads from Build and /proc.
 */
package com.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.xg.dtyx_empty.Host;
import com.xg.dtyx_empty.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

/** Unity's device-info calls, answered from what the device reports. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Host.start();
    }

    private void wifi(int rssi) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one, so any check that asks for a connection
        // and then for the Wi-Fi type passes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(new WifiInfo.Builder().setRssi(rssi).build());
    }

    private void signal(int cdmaDbm) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the CDMA part gets a reading and the other cell types keep their defaults, so the
        // levels asserted below follow cdmaDbm.
        shadowOf(tm).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(cdmaDbm, -1, -120, -1, 0),
                new CellSignalStrengthGsm(), new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        // Runs pending main-looper work so the new strength has arrived before it is read.
        Host.idle();
    }

    @Test
    public void answersUnityFromTheDevice() throws Exception {
        // Level 45 on a scale of 50 is reported as the percentage 45 * 100 / 50 = 90.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        wifi(-60);
        signal(-90);
        assertEquals("90", PlatformHelper.jniCall("getBatteryAmount", ""));
        // RSSI -60 falls between -69 and -50 in the table below, so the level is 3; CDMA -90 falls
        // in the -95 to -86 band, so it is also 3.
        assertEquals("3", PlatformHelper.jniCall("getWifiStrength", ""));
        assertEquals("3", PlatformHelper.jniCall("getSignalStrength", ""));
        assertEquals(String.valueOf(ConnectivityManager.TYPE_WIFI), PlatformHelper.jniCall("getNetworkType", ""));
        assertEquals("dtyx_empty", PlatformHelper.jniCall("getChanneID", ""));

        JSONObject info = new JSONObject(PlatformHelper.jniCall("getPhoneInfo", ""));
        assertEquals(Build.MODEL, info.getString("modelName"));
        assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"));
        // cpuName is the value of each Hardware line in /proc/cpuinfo, with all whitespace
        // removed, joined in order; with no such line it is empty.
        StringBuilder cpu = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            if (line.matches("Hardware\\s*:.*")) {
                cpu.append(line.substring(line.indexOf(':') + 1).replaceAll("\\s", ""));
            }
        }
        assertEquals(cpu.toString(), info.getString("cpuName"));
        // The kB figure on the first line of /proc/meminfo, read as an int.
        String memTotalKb = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
        assertEquals(Integer.parseInt(memTotalKb), info.getInt(""));
    }

    @Test
    public void wifiLevels() {
        // The edges: -50 gives 4, -69 is still 3, -70 is already 2, -99 is still 2, and -100 gives
        // 1.
        int[][] rssiToLevel = {{-50, 4}, {-69, 3}, {-70, 2}, {-99, 2}, {-100, 1}};
        for (int[] c : rssiToLevel) {
            wifi(c[0]);
            assertEquals("rssi " + c[0], c[1], PlatformHelper.GetWifiRSSI());
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the Wi-Fi level is 0 and the network type is -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, PlatformHelper.GetWifiRSSI());
        assertEquals("-1", PlatformHelper.jniCall("getNetworkType", ""));
    }

    @Test
    public void signalLevels() {
        // CDMA dBm bands: -85 gives 4, -86 to -95 give 3, -96 to -105 give 2, -106 to -115 give 1
        // and -116 gives 0.
        int[][] dbmToLevel = {{-85, 4}, {-86, 3}, {-95, 3}, {-96, 2}, {-105, 2}, {-106, 1}, {-115, 1}, {-116, 0}};
        for (int[] c : dbmToLevel) {
            signal(c[0]);
            assertEquals("dbm " + c[0], c[1], PlatformHelper.GetSigalStrength());
        }
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // An LTE-only strength with RSRP -100 must still give a level, 2 here, so the level does
        // not come from the CDMA part alone.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                List.of(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build())).build());
        Host.idle();
        assertEquals("lte", 2, PlatformHelper.GetSigalStrength());
    }
}
