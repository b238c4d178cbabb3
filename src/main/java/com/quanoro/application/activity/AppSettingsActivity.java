/*
 * Settings screen: sets up the toolbar as the action bar with an offset listener on the app bar,
 * puts a SettingsFragment into the settings container and registers back handling by API level.
 * The fragment builds its preferences from an XML resource and attaches a click listener to the
 * preference keyed "SECURE".
 */
package com.quanoro.application.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ScreenBackInvokedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ScreenBackPressedCallback;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.base.ThemedBaseActivity;
import app.browser.listeners.AppBarOffsetListener;
import app.settings.SettingsClickListener;

import com.quanoro.incognito.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class AppSettingsActivity extends ThemedBaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_screen_lite);
        Toolbar toolbar;
        final AppBarLayout appBarLayout;
        Toolbar toolbar2 = toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar((MaterialToolbar) toolbar2);
        setTitle(R.string.settings_app);
        View appBarLayout2 = findViewById(R.id.appbar);
        appBarLayout = (AppBarLayout) appBarLayout2;
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this, appBarLayout, toolbar2, 1));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace, not add, removes whatever the container already holds, so after a recreation
        // the restored fragment is swapped out and one fragment remains.
        transaction.replace(R.id.fragment_settings, new SettingsFragment(), null);
        transaction.commit();
        // Same split as in LauncherActivity: API 33 and up registers on the
        // OnBackInvokedDispatcher and returns before the older callback is added.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new ScreenBackInvokedCallback(5, this));
            return;
        }
        getOnBackPressedDispatcher().addCallback(this, new ScreenBackPressedCallback(3, this));
    }

    public static final class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.activity_app_preferences, rootKey);
        }

        /**
         * super.onCreate already calls onCreatePreferences, so the preferences exist before
         * findPreference runs.
         */
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Preference findPreference = findPreference("SECURE");
            // findPreference returns null when the XML has no preference with this key, and then
            // no listener is attached.
            if (findPreference != null) {
                findPreference.setOnPreferenceClickListener(new SettingsClickListener(2, this));
            }
        }
    }
}
