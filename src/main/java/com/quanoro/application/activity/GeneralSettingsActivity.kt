/*
 * Shows the general settings screen: the activity sets its layout and toolbar, places a preference
 * fragment in the fragment_settings container and installs a back handler chosen by device type
 * and API level. The fragment inflates its preference tree from XML, then in onCreate looks the
 * entries up by key, decides which are visible and attaches click or change listeners, each with
 * its own integer argument. Visibility depends on whether the device is a television, on the API
 * level and on the manufacturer string, and onResume re-enables the theme entry every time the
 * fragment resumes.
 */
package com.quanoro.application.activity

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.window.OnBackInvokedDispatcher
import androidx.activity.ScreenBackInvokedCallback
import androidx.fragment.app.commit
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.base.ThemedBaseActivity
import com.quanoro.incognito.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.browser.listeners.AppBarOffsetListener
import app.browser.listeners.GeneralSettingsBackCallback
import app.browser.listeners.GeneralSettingsPreferenceListener
import prefs.ListSummaryListener
import androidx.preference.PreferenceFragmentCompat

class GeneralSettingsActivity : ThemedBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.preference_screen_lite)

        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.settings_general)

        val appBarLayout: AppBarLayout = findViewById(R.id.appbar)
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this, appBarLayout, toolbar, 3))

        // Runs on every onCreate, including recreation, so a new fragment replaces whatever the
        // container held; passing false commits without allowing state loss.
        supportFragmentManager.commit(false, {
            replace(R.id.fragment_settings, GeneralSettingsFragment())
        })

        val uiModeType =
            (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType
        // Television and pre-33 devices use the back-pressed dispatcher with different listener
        // arguments; API 33 and later use the back-invoked dispatcher.
        if (uiModeType == Configuration.UI_MODE_TYPE_TELEVISION)
            onBackPressedDispatcher.addCallback(this, GeneralSettingsBackCallback(this, 0))
        else {
            // Android 13 and later register on the back-invoked dispatcher
            if (Build.VERSION.SDK_INT >= 33) onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                ScreenBackInvokedCallback(8, this)
            )
            else onBackPressedDispatcher.addCallback(this, GeneralSettingsBackCallback(this, 1))
        }
    }

    class GeneralSettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.activity_general_preferences, rootKey)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // PreferenceFragmentCompat.onCreate calls onCreatePreferences, so the tree exists
            // after this call and the lookups below can find their keys.
            super.onCreate(savedInstanceState)

            // Each lookup yields null when the key is absent from the XML, and every use below is
            // null-safe, so a missing entry is skipped.
            val themePref: ListPreference? = findPreference("app_theme")
            val languagePref: Preference? = findPreference("app_language_t")
            val languagePref2: ListPreference? = findPreference("app_language")
            val notificationPref: Preference? = findPreference("notifications")
            val otherPref: Preference? = findPreference("other_settings")
            val xiaomiPref: Preference? = findPreference("xiaomi_background_perm")
            val shakeReportPref: SwitchPreferenceCompat? = findPreference("shake_report")

            themePref?.isVisible = true
            themePref?.onPreferenceChangeListener = GeneralSettingsPreferenceListener(this, 0)

            val uiModeType =
                (requireContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType
            // In every branch exactly one of the two language entries is visible: the click-driven
            // one only on non-television devices at API 33 or later, the list everywhere else.
            if (uiModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                languagePref?.isVisible = false
                languagePref2?.isVisible = true

                // On television the shake report switch is hidden, but its click listener is still
                // attached further down.
                shakeReportPref?.isVisible = false
            } else {
                if (Build.VERSION.SDK_INT >= 33) {
                    languagePref?.isVisible = true
                    languagePref2?.isVisible = false
                } else {
                    languagePref?.isVisible = false
                    languagePref2?.isVisible = true
                }

                shakeReportPref?.isVisible = true
            }

            // Listeners are attached whether or not the entry is visible.
            languagePref?.onPreferenceClickListener =
                GeneralSettingsPreferenceListener(this, 1)
            languagePref2?.onPreferenceChangeListener = ListSummaryListener(1)

            notificationPref?.isVisible = true
            notificationPref?.onPreferenceClickListener =
                GeneralSettingsPreferenceListener(this, 2)

            otherPref?.onPreferenceClickListener = GeneralSettingsPreferenceListener(this, 3)

            // The manufacturer is compared case-sensitively with the exact string, so a value in
            // any other casing keeps the entry hidden.
            xiaomiPref?.isVisible = "Xiaomi" == Build.MANUFACTURER
            xiaomiPref?.onPreferenceClickListener = GeneralSettingsPreferenceListener(this, 4)

            shakeReportPref?.onPreferenceClickListener =
                GeneralSettingsPreferenceListener(this, 5)
        }

        override fun onResume() {
            // Keep the theme preference enabled
            val themePref: ListPreference? = findPreference("app_theme")
            // Set before super.onResume on every resume, so the entry is enabled regardless of the
            // state it was left in.
            themePref?.isEnabled = true

            super.onResume()
        }
    }
}
