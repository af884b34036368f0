/*
 * Reads values from the app's own manifest meta-data, either by raw key or through fixed-key
 * getters for the app id, key, private key and channel fields. Every getter goes through the
 * two-argument lookup. That lookup answers null when the key is absent, when the metaData bundle
 * is null, or when the package cannot be resolved. The three-argument overload turns that null
 * into a caller-supplied default.
 */
package com.xg.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataValueUtils {

    /**
     * 获取ApplicationInfo可以拿到<meta-data>标签的数据键值对
     *
     * @param context
     * @param metaKey
     * @param defValue 默认值
     * @return
     */
    public static String getMetaDataValue(Context context, String metaKey, String defValue) {
        String value = getMetaDataValue(context, metaKey);
        return value == null ? defValue : value;
    }

    /**
     * 获取ApplicationInfo可以拿到<meta-data>标签的数据键值对
     *
     * @param context
     * @param metaKey
     * @return 未找到时返回null
     */
    public static String getMetaDataValue(Context context, String metaKey) {
        PackageManager packageManager = context.getPackageManager();
        Object value = null;
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    // Bundle.get is used instead of getString because manifest values may be
                    // stored as numbers or booleans; for example, a numeric entry 123 arrives as
                    // an Integer.
                    value = appInfo.metaData.get(metaKey);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // String.valueOf turns such a value into text, so 123 comes back as "123", while a missing
        // value stays null rather than becoming "null".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 获取游戏的AppId
     *
     * @param context
     * @return
     */
    public static String getAppId(Context context) {
        return getMetaDataValue(context, "QHOPENSDK_APPID");
    }

    /**
     * 获取游戏的Key
     *
     * @param context
     * @return
     */
    public static String getAppKey(Context context) {
        return getMetaDataValue(context, "QHOPENSDK_APPKEY");
    }

    /**
     * 获取游戏的密钥
     *
     * @param context
     * @return
     */
    public static String getAppSecret(Context context) {
        return getMetaDataValue(context, "QHOPENSDK_PRIVATEKEY");
    }

    /**
     * 获取游戏的渠道号
     *
     * @param context
     * @return
     */
    public static String getChannelUID(Context context) {
        return getMetaDataValue(context, "ChannelUID");
    }

    /**
     * 获取渠道名
     *
     * @param context
     * @return
     */
    public static String getChannelName(Context context) {
        return getMetaDataValue(context, "ChannelName");
    }
}
