/*
 * Wraps the private preferences file SP_NAME; each put uses apply(), which updates the in-memory
 * values at once and writes to disk in the background, so a get right after a put already sees the
 * new value.
 */
package com.ixvovo.application.i4seasonUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one preferences file.
 */
public class SpUtils {
    private static final String SP_NAME = "config";
    private SharedPreferences sp;

    public SpUtils(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each getter returns defValue when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
