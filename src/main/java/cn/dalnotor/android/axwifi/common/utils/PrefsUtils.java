/*
 * Stores and reads single values in one SharedPreferences file named by prefName, through the
 * static context, which must be set first. The storage call is picked from the value's runtime
 * simple class name, so only String, Integer, Boolean, Float and Long are handled. Errors,
 * including an unset context, are printed and swallowed.
 */
package cn.dalnotor.android.axwifi.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 辅助类
 */
public class PrefsUtils {

    public static Context context;
    public static String prefName = "pref";

    /**
     * A null value is ignored; a value of any other type still reaches commit, but with no change
     * written.
     */
    public static void putPref(String key, Object obj) {

        try {
            if (obj != null) {
                String objectType = obj.getClass().getSimpleName();
                SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                if ("String".equals(objectType)) {
                    editor.putString(key, (String) obj);
                } else if ("Integer".equals(objectType)) {
                    editor.putInt(key, (Integer) obj);
                } else if ("Boolean".equals(objectType)) {
                    editor.putBoolean(key, (Boolean) obj);
                } else if ("Float".equals(objectType)) {
                    editor.putFloat(key, (Float) obj);
                } else if ("Long".equals(objectType)) {
                    editor.putLong(key, (Long) obj);
                }
                // commit writes synchronously before returning.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * obj serves both as the default and as the type selector: getPref("count", 0) returns the
     * stored int, or 0 if the key is absent. A null obj throws inside the try, so null is
     * returned.
     */
    public static Object getPref(String key, Object obj) {
        Object result = obj;
        try {
            String objectType = obj.getClass().getSimpleName();
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            if ("String".equals(objectType)) {
                result = sp.getString(key, (String) obj);
            } else if ("Integer".equals(objectType)) {
                result = sp.getInt(key, (Integer) obj);
            } else if ("Boolean".equals(objectType)) {
                result = sp.getBoolean(key, (Boolean) obj);
            } else if ("Float".equals(objectType)) {
                result = sp.getFloat(key, (Float) obj);
            } else if ("Long".equals(objectType)) {
                result = sp.getLong(key, (Long) obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
