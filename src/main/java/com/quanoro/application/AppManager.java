/*
 * Application subclass that publishes itself through static fields when constructed, then, in
 * onCreate, hands the default shared preferences to AppPrefs and turns on dynamic colors for every
 * activity, all before any activity of the app starts.
 */
package com.quanoro.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.prefs.AppPrefs;

import com.google.android.material.color.DynamicColors;

public final class AppManager extends Application {
    /**
     * The constructor runs before onCreate, so instance and getAppContext() are already set when
     * onCreate reads them.
     */
    public AppManager() {
        AppManager.instance = this;
        AppManager.context = this;
    }

    public static AppManager instance;
    public static Context context;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Context context = getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AppPrefs.prefs = prefs;
        // Applies dynamic colors to every activity that gets created
        DynamicColors.applyToActivitiesIfAvailable(this);
    }
}
