/*
 * Checks what starting MainActivity sets going: the SDK's channel and push-registration log lines,
 * the push icons, two recorder audio files on external storage, and battery tracking. Battery
 * tracking is fed by a broadcast that only reaches the SDK after Host.idle runs the main looper.
 */
package com.xg.dtyx_empty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;

import com.sdk.common.PlatformHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start: Android launches MainActivity, which sets the SDK going. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsTheSdk() {
        // Robolectric log output is copied to standard output so a run shows the SDK's log next to
        // the assertions.
        ShadowLog.stream = System.out;
        MainActivity activity = Host.start();

        assertTrue(Host.logged("CYLog", "Channel class name: com.xg.dtyx_empty.EmptyChannel"));
        // The push manager's registerPush always calls onFail, so startup must log this failure
        // line.
        assertTrue(Host.logged("CYLog", "Register XGPush Failed!"));
        assertTrue(Host.logged("XGPush", "icon=" + com.xg.wddt.cd.R.drawable.appicon
                + " largeIcon=" + com.xg.wddt.cd.R.drawable.notification_icon));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "msc/iat.wav").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "msc/iat.amr").exists());

        // Level 30 on scale 200 is 30 / 200 = 0.15, the fraction GetBatteryAmount is expected to
        // report.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        Host.idle();
        assertEquals(0.15f, PlatformHelper.GetBatteryAmount(), 1e-6);
    }
}
