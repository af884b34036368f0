/*
 * Answers native-side queries about the device for the game engine. A string-keyed jniCall
 * dispatcher routes each request to a lazily created singleton, which reports the channel ID,
 * device info, network type, Wi-Fi and cellular signal levels and battery charge, or restarts the
 * app. init(Activity) must run first, since it stores the Activity used by the Wi-Fi, network and
 * restart queries. It also registers a battery receiver and a phone-state listener. Those two
 * callbacks keep mBatteryAmount and mSignalStrength current, and the getters only read these
 * cached values and turn them into coarse numbers.
 */
package com.sdk.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.xg.dtyx_empty.MainActivity;
import com.xg.sdk.Platform;
import com.xg.sdk.utils.CYLog;
import com.xg.sdk.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONObject;

public class PlatformHelper {

	private static PlatformHelper instance = null;

	private Activity activity;

	Properties prop;

	/**
	 * Fraction of full charge from 0 to 1; it stays 1.0 until the first battery broadcast arrives.
	 */
	private float mBatteryAmount = 1.0f;

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action =intent.getAction();
			if(Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int intLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int intScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,100);
				// Level divided by scale, e.g. 57 of 100 gives 0.57; the float cast keeps the
				// division from truncating to 0.
				mBatteryAmount =  (float)intLevel / intScale;
			}
		}
	};

	/**
	 * Last reported signal in dBm; before any listener update it is 0, which _GetSignalStrength
	 * maps to level 4.
	 */
	private int mSignalStrength = 0;

	public static PlatformHelper getInstance() {
		if(null==instance) {
			instance = new PlatformHelper();
		}

		return instance;
	}

	public float _GetBatteryAmount() {
		return mBatteryAmount;
	}


	/**
	 * Every branch returns its result as a string, e.g. a battery value of 0.57 becomes "57". An
	 * unknown name and restartApplication return null. All names match ignoring case except
	 * getSignalStrength, which must match exactly.
	 */
	public static String jniCall(String func, String json) {
		String ret = null;

		if("getChanneID".equalsIgnoreCase(func)) {
			ret = PlatformHelper.getInstance().getChannelID();
		} else if("getPhoneInfo".equalsIgnoreCase(func)) {
			ret = PlatformHelper.getInstance().getPhoneInfo();
		} else if("getNetworkType".equalsIgnoreCase(func)) {
			int type =PlatformHelper.getInstance()._GetNetworkType();
			ret = Integer.toString(type);
		} else if("getWifiStrength".equalsIgnoreCase(func)) {
			int strength =PlatformHelper.getInstance()._GetWifiRSSI();
			ret = Integer.toString(strength);
		} else if("getSignalStrength".equals(func)) {
			int strength = PlatformHelper.getInstance()._GetSignalStrength();
			ret = Integer.toString(strength);
		} else if("getBatteryAmount".equalsIgnoreCase(func)) {
			float amount =PlatformHelper.getInstance()._GetBatteryAmount();
			int  IntAmount = (int)(100.0f*amount);
			ret = Integer.toString(IntAmount);
		} else if("restartApplication".equalsIgnoreCase(func)) {
			PlatformHelper.getInstance()._RestartApplication();
		}

		return ret;
	}

	public void init(Activity act) {
		activity = act;
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
		// charge right away.
		activity.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();
		TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		// From here on, signal updates arrive in MyPhoneStateListener and overwrite
		// mSignalStrength.
		telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

	}

	private String getChannelID() {
		return Platform.getInstance().getChannelName();
	}

	/**
	 * Builds a JSON string with the model name, OS release, hardware name and total memory; it
	 * returns null if building the JSON throws.
	 */
	private String getPhoneInfo() {
		String phoneInfo = null;
		try {
			JSONObject infoObj = new JSONObject();
			infoObj.put("modelName",Build.MODEL);
			infoObj.put("osVersion",Build.VERSION.RELEASE);
			infoObj.put("cpuName", getCPU());
			infoObj.put("",getMemSize());
			phoneInfo = infoObj.toString();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return phoneInfo;
	}

	private	Integer  getMemSize() {
		Integer memsize = 0;
		String firstLine;
		String[] fields;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			// first line holds the total memory
			firstLine = bufferedReader.readLine();

			// A /proc/meminfo first line such as "MemTotal: 3817000 kB" splits into label, number
			// and unit, so fields[1] is the total in kB. If the file can't be read, 0 is returned.
			fields = firstLine.split("\\s+");
			memsize = Integer.valueOf(fields[1]);

			bufferedReader.close();
			fileReader.close();

			CYLog.getInstance().d(memsize);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return memsize;
	}

	private String getCPU() {
		String cpuinfo = "";
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader bufferedReader = new BufferedReader(fr, 8192);
			String strLine;
			// A line such as "Hardware : Foo Bar" splits into Hardware, colon, Foo and Bar. The
			// words from index 2 on are joined without spaces, giving "FooBar". If several
			// Hardware lines appear, their words are appended in order.
			while((strLine=bufferedReader.readLine())!=null){
				String[] strArray = strLine.split("\\s+");
				if(strArray[0].equalsIgnoreCase("Hardware")){
					for(int i=2;i<strArray.length;i++){
						cpuinfo += strArray[i];
					}
				}
			}

			bufferedReader.close();
			fr.close();
            CYLog.getInstance().d(cpuinfo);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return cpuinfo;
	}

	/**
	 * Maps Wi-Fi RSSI to a level from 1 to 4: -50 dBm or more gives 4, -69 gives 3, -80 gives 2,
	 * and -100 or lower gives 1. It returns 0 when Wi-Fi isn't connected.
	 */
	public int _GetWifiRSSI() {
		int level = 0;
		boolean isWifi = NetworkUtils.isWifiConnected(activity);
		if(isWifi) {
			WifiManager wifiMgr = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			int rssi = wifiInfo.getRssi();
			if(rssi >= -50) {
				level = 4;
			} else if(rssi > -70) {
				level = 3;
			} else if(rssi > -100) {
				level = 2;
			} else {
				level = 1;
			}
		}

		return level;
	}

	private class MyPhoneStateListener extends PhoneStateListener {
		/* Stores the signal strength on each update: the CDMA one, or from Android 10 on that of
		   the newest other network in use (GSM, WCDMA, LTE, NR)
	       */

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			mSignalStrength = signalStrength.getCdmaDbm();
			if (Build.VERSION.SDK_INT >= 29) {
				// Each non-CDMA entry overwrites the value, so the last one in the list wins.
				for (CellSignalStrength cell : signalStrength.getCellSignalStrengths()) {
					if (!(cell instanceof CellSignalStrengthCdma))
						mSignalStrength = cell.getDbm();
				}
			}
		}
	}

	/**
	 * Buckets mSignalStrength: -85 dBm or more gives 4, -90 gives 3, -100 gives 2, -110 gives 1,
	 * and anything below -115 gives 0.
	 */
	public int _GetSignalStrength() {
		int level = 0;

		if(mSignalStrength >= -85) {
			level = 4;
		} else if(mSignalStrength >= -95) {
			level = 3;
		} else if(mSignalStrength >= -105) {
			level = 2;
		} else if(mSignalStrength >= -115) {
			level = 1;
		}
		return level;
	}

	public int _GetNetworkType() {
		return NetworkUtils.getNetworkType(activity);
	}

	public void _RestartApplication() {
		// Requires the Activity given to init to be a MainActivity; the null check covers the case
		// where init was never called.
		MainActivity act = (MainActivity)activity;
		if(null != act) act.restartApplication();
	}

	/**
	 * Static wrappers for direct calls from native code; each goes through getInstance, so they
	 * all read the same cached values.
	 */
	public static int GetWifiRSSI() {
		return PlatformHelper.getInstance()._GetWifiRSSI();
	}

	public static int GetSigalStrength() {
		return PlatformHelper.getInstance()._GetSignalStrength();
	}

	public static float GetBatteryAmount() {
		return PlatformHelper.getInstance()._GetBatteryAmount();
	}

	public static void RestartApplication() {
		PlatformHelper.getInstance()._RestartApplication();
	}
}
