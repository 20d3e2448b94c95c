/*
 * Key-value store in the app's shared preferences; init must run before the first read or write.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpTool {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("sp_tool", Context.MODE_PRIVATE);
    }

    public static void storeValue(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    /** @return the stored value, or null when none was stored */
    public static String obtainValue(String key) {
        return sPreferences.getString(key, null);
    }

    public static void storeBooleanValue(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean obtainBooleanValue(String key) {
        return sPreferences.getBoolean(key, false);
    }
}
