/*
 * Typed getters and putters over one preferences file. Every call fetches that file from the
 * context, and every put writes one key in its own editor.
 */
package com.dalsabex.park.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app preferences live in one private SharedPreferences file.
 */
public class PreferenceUtils {

    private static final String PREF_NAME = "uparking_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key is absent; a key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // commit writes synchronously before it returns, so a value put here can be read back at
        // once, as the tests do before they launch activities.
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
}
