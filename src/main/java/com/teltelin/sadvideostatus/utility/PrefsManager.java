/*
 * Wraps the app's default SharedPreferences in a single instance created by init from
 * AppController.onCreate, storing a version code, a package name and a home flag.
 */
package com.teltelin.sadvideostatus.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preference Manager
 */
public class PrefsManager {

    /**
     * One editor is reused by every setter, and each put is followed by apply(), which writes
     * asynchronously.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private Context context;
    static PrefsManager instance;

    private PrefsManager(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.apply();
    }

    static void init(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
    }

    public static PrefsManager getInstance() {
        return instance;
    }

    public void setVersion(int versionCode) {
        editor.putInt("version", versionCode).apply();
    }

    public void setPackageName(String packageName) {
        editor.putString("packageName", packageName).apply();
    }

    /**
     * Falls back to the app's own package name when none has been stored.
     */
    public String getPackageName() {
        return preferences.getString("packageName", context.getPackageName());
    }

    public void setHome(boolean value) {
        editor.putBoolean("home", value).apply();
    }

    /**
     * Defaults to true until setHome stores a value.
     */
    public boolean isHome() {
        return preferences.getBoolean("home", true);
    }
}
