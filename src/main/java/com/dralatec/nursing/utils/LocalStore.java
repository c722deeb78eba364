package com.dralatec.nursing.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the login token in SharedPreferences, so it survives restarts.
 */
public class LocalStore {
    private static final String PREFS_NAME = "nursing_store";
    private static final String KEY_TOKEN = "token";

    public void store(Context context, String token) {
        getPrefs(context).edit().putString(KEY_TOKEN, token).commit();
    }

    /**
     * The stored token, or null when none is stored.
     */
    public String get(Context context) {
        return getPrefs(context).getString(KEY_TOKEN, null);
    }

    public void clear(Context context) {
        getPrefs(context).edit().remove(KEY_TOKEN).commit();
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
