package com.xg.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.xg.sdk.utils.CYLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * Load prompt information, get the instance of different channel class according to the name
 * 
 */
public class ChannelHelper {
	
	
	/**
	 * Creates the channel implementation whose class name is mapped to the given id in channel.properties.
	 * @param context
	 * @return
	 */
	public static IAnyChannel getChannel(Context context, String channelName) {
		if (channelName == null || TextUtils.isEmpty(channelName)) {
			throw new IllegalAccessError("channel name empty!");
		}
		IAnyChannel channel = null;

		// read from channel.properties
		String channelClazz = getChannelClass(context, channelName);
		CYLog.getInstance().d("Channel class name: " + channelClazz);
		
		Class<?> rawClazz = null;
		try {
			rawClazz = Class.forName(channelClazz);
		} catch (Exception e) {
			CYLog.getInstance().d(e.getMessage());
		}
		
		if (rawClazz == null) {
			throw new IllegalAccessError("class for name error");
		}
		try {
			channel = (IAnyChannel) rawClazz.newInstance();
		} catch (Exception e) {
			CYLog.getInstance().d(e.getMessage());
		}
		
		return channel;
	}

	private static String getChannelClass(Context context, String channelName) {
		String key = null;
		Properties pro = new Properties();
		CYLog log = CYLog.getInstance();

		try {
			InputStream in = context.getAssets().open("channel.properties");
			if (in == null) {
				log.d("Failed to read channel.properties");
			} else{
				pro.load(in);
				in.close();
				key = pro.getProperty("Channel_Id_" + channelName);
			}
		
		} catch (Exception e) {
			log.d(e.getMessage());
		}
		
		
		return key;
	}
	
}
