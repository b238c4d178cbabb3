package com.quanoro.application.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.p_2;
import androidx.activity.z_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a_2;
import androidx.fragment.app.d0_2;
import androidx.fragment.app.m0_2;
import androidx.preference.Preference;

import app.base.ThemedBaseActivity;
import app.browser.listeners.AppBarOffsetListener;
import app.settings.SettingsClickListener;

import com.quanoro.incognito.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import n1.s_2;

/**
 * Hosts the app settings fragment under a toolbar that follows the app bar offset.
 */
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
        appBarLayout.a(new AppBarOffsetListener(this, appBarLayout, toolbar2, 1));
        m0_2 fragmentManager = C.z();
        a_2 transaction = new a_2(fragmentManager);
        // Replacing rather than adding leaves one settings fragment in the container even when
        // onCreate runs again.
        transaction.i(R.id.fragment_settings, new SettingsFragment(), null);
        transaction.e(false);
        // Same back handling split as the launcher: the invoked dispatcher on API 33 and up, the
        // pressed one on older versions, and never both.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
            p_2.t(dispatcher, new z_2(5, this));
            return;
        }
        getOnBackPressedDispatcher().a(this, new d0_2(3, this));
    }

    public static final class SettingsFragment extends s_2 {
        @Override
        public final void Y(String rootKey) {
            Z(rootKey, R.xml.activity_app_preferences);
        }

        @Override
        public final void z(Bundle savedInstanceState) {
            super.z(savedInstanceState);
            Preference findPreference = X("SECURE");
            // The SECURE preference gets its click listener only when the XML defines that key;
            // otherwise it is skipped without error.
            if (findPreference != null) {
                findPreference.n = new SettingsClickListener(2, this);
            }
        }
    }
}
