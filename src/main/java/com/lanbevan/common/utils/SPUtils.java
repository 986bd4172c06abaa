/*
 * Static wrapper over the single SharedPreferences file chosen by init. Every getter and setter
 * goes through the shared sp field, so calling any of them before init throws a
 * NullPointerException. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.lanbevan.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装，使用前先在 Application 中调用 init
 */
public class SPUtils {
    /**
     * Set by init. A later init call switches all following reads and writes to the new file.
     */
    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 没有保存过时返回 null
     */
    public static String getString(String key) {
        return sp.getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void removeString(String key) {
        sp.edit().remove(key).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
