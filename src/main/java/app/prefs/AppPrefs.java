package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.quanoro.application.AppManager;

/**
 * The app's default shared preferences. get() returns the default file of the running app and
 * points prefs at it. The secure store is a second private file, the one the SECURE setting
 * selects.
 */
public final class AppPrefs {
    public static SharedPreferences prefs;

    public static SharedPreferences get() {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.getAppContext());
        return prefs;
    }

    public static SharedPreferences getSecurePreferences() {
        return AppManager.getAppContext().getSharedPreferences("secure_preferences", Context.MODE_PRIVATE);
    }

    /** The store that SECURE selects. */
    public static SharedPreferences store() {
        return get().getBoolean("SECURE", false) ? getSecurePreferences() : get();
    }

    public static void setBiometricAuth(int value) {
        store().edit().putInt("biometric_auth", value).apply();
    }

    public static void setIncognitoEnabled(boolean enabled) {
        get().edit().putBoolean("incognito_enabled", enabled).apply();
    }

    public static boolean isIncognitoEnabled() {
        return get().getBoolean("incognito_enabled", false);
    }

    /** The start page the browser opens, which the wipe on exit resets. */
    public static void setSearchEngine(String url) {
        get().edit().putString("latest_url", url).apply();
    }
}
