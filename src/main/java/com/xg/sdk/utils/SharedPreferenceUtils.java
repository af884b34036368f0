/*
 * Writes a map of typed values into a named private SharedPreferences file, and reads a whole file
 * back as a map.
 */
package com.xg.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferenceUtils {

    /**
     * 存储SharedPreferences
     *
     * @param context
     * @param sp_name
     * @param map
     */
    public static boolean saveSharedPreference(Context context, String sp_name, Map<String, Object> map) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sp_name,
                Context.MODE_PRIVATE); // 存入数据
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for(Map.Entry<String,Object> m : map.entrySet()){
            Object value = m.getValue();
            // Only Integer, Float, Long, Boolean and String values are stored; any other type,
            // such as Double, or a null value matches no branch and is skipped without error.
            if (value instanceof Integer) {
                editor.putInt(m.getKey(), (int) value);
            } else if (value instanceof Float) {
                editor.putFloat(m.getKey(), (float) value);
            } else if (value instanceof Long) {
                editor.putLong(m.getKey(), (long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(m.getKey(), (boolean) value);
            }else if (value instanceof String) {
                editor.putString(m.getKey(), (String) value);
            }
        }

        // commit writes synchronously and returns whether the write succeeded, and that becomes
        // this method's result.
        return editor.commit();
    }

    public static Map<String, Object> getSharedPreference(Context context, String sp_key) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(sp_key,
                Context.MODE_PRIVATE);

        // sp_key names the preferences file, not a key; getAll returns every entry in it.
        return (Map<String, Object>) sharedPreferences.getAll();
    }
}
