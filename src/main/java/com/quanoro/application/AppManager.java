package com.quanoro.application;

import aa.d_2;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.ContextThemeWrapper;

import app.core.BaseApplication;
import app.prefs.AppPrefs;

import com.quanoro.incognito.R;

import i.c0_2;

import java.util.Map;

import n1.a0_2;

import o4.g_2;
import o4.k_2;
import o4.l_2;
import o4.m_2;

import p4.e_2;
import p4.n_2;

/**
 * The constructor publishes the instance in a static field, so it is set before onCreate runs.
 */
public final class AppManager extends BaseApplication {
    public AppManager() {
        AppManager.instance = this;
    }

    public static AppManager instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        SharedPreferences preference = AppPrefs.prefs;
        Context context = u7.b_2.b();
        SharedPreferences prefs = context.getSharedPreferences(a0_2.a(context), 0);
        // From here on, readers of AppPrefs.prefs get this private-mode file rather than whatever
        // was there before.
        AppPrefs.prefs = prefs;
        if (l_2.a()) {
            c0_2 builder = new c0_2(2);
            final m_2 options = new m_2(builder);
            // Applies dynamic colors to every activity that gets created
            this.registerActivityLifecycleCallbacks(new k_2(options));
            // Dynamic colors for the application context itself
            c0_2 contextBuilder = new c0_2(2);
            contextBuilder.b = 0;
            m_2 contextOptions = new m_2(contextBuilder);
            if (l_2.a()) {
                int theme = contextOptions.a;
                // A theme of 0 means the options name none, so the first attribute of l_2.a in the
                // current theme is used instead; if that is unset too, nothing is applied.
                if (theme == 0) {
                    TypedArray obtainStyledAttributes = obtainStyledAttributes(l_2.a);
                    theme = obtainStyledAttributes.getResourceId(0, 0);
                    obtainStyledAttributes.recycle();
                }
                if (theme != 0) {
                    Integer num = contextOptions.d;
                    if (num != null) {
                        int intValue = num;
                        e_2 sourceColor = new e_2(intValue);
                        boolean booleanAttr = b2.a_2.x(this, R.attr.isLightTheme, true);
                        UiModeManager systemService = (UiModeManager) getSystemService("uimode");
                        // Contrast is read only from API 34 on; below that, or without the
                        // service, it stays 0.
                        float contrast = (systemService == null || Build.VERSION.SDK_INT < 34) ? 0.0f : systemService.getContrast();
                        // The scheme is dark whenever the theme is not marked as light.
                        n_2 scheme = new n_2(sourceColor, !booleanAttr, contrast);
                        int sdk = Build.VERSION.SDK_INT;
                        boolean supported = true;
                        // supported ends up true exactly when the SDK is 30 or higher: 29 gives
                        // false, while 31 and 35 give true.
                        if (30 > sdk || sdk > 33) {
                            if (sdk < 34) {
                                supported = false;
                            }
                        }
                        e5.e_2 colorOverride = g_2.d;
                        if ((supported ? colorOverride : null) != null) {
                            Map map = o4.n_2.a(scheme);
                            ContextThemeWrapper wrapper = new ContextThemeWrapper(this,
                                    R.style.ThemeOverlay_Material3_PersonalizedColors);
                            wrapper.applyOverrideConfiguration(new Configuration());
                            d_2.a(wrapper, map);
                            // Returning here skips the plain theme wrapper below.
                            return;
                        }
                    }
                    new ContextThemeWrapper(this, theme);
                }
            }
        }
    }
}
