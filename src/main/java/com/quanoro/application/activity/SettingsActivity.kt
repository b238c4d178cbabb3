/*
 * Shows the settings screen. The activity sets up the toolbar and app bar, swaps SettingsFragment
 * into the container, and picks Back handling by device type and API level. The fragment inflates
 * the preference XML and gives each entry its own SettingsPreferenceListener, built with a
 * different index. It also hides the legal entries on television devices.
 */
package com.quanoro.application.activity

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.window.OnBackInvokedDispatcher
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.base.ThemedBaseActivity
import com.quanoro.incognito.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import app.browser.listeners.ActionClickListener
import app.browser.listeners.AppBarOffsetListener
import app.browser.listeners.SettingsBackCallback
import app.browser.listeners.SettingsPreferenceListener

class SettingsActivity : ThemedBaseActivity() {

    /**
     * Nullable because the view lookup can fail. Every use goes through a safe call.
     */
    private var plusCardButton: MaterialCardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preference_screen)

        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.action_settings)

        val appBarLayout: AppBarLayout = findViewById(R.id.appbar)
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this, appBarLayout, toolbar, 4))

        plusCardButton = findViewById(R.id.plus_card_btn)
        // Hidden at startup, while its click listener is still attached below.
        plusCardButton?.visibility = View.GONE

        plusCardButton?.setOnClickListener(ActionClickListener(1, this))

        val fragmentManager: FragmentManager = supportFragmentManager
        // replace swaps whatever is in the container. On recreation the restored fragment gives
        // way to a new SettingsFragment instead of a second one being stacked.
        fragmentManager.commit {
            replace(R.id.fragment_settings, SettingsFragment(), null)
        }
        val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // The TV check comes first. On television SettingsBackCallback handles Back at every API
        // level, and only non-TV devices on API 33+ simply finish.
        if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            onBackPressedDispatcher.addCallback(this, SettingsBackCallback(this, 0))
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onBackInvokedDispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT) {
                    // handle back event
                    finish()
                }
            } else {
                // Non-TV devices below API 33 use a different callback index from the TV branch.
                onBackPressedDispatcher.addCallback(this, SettingsBackCallback(this, 1))
            }
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        /**
         * A null rootKey inflates the whole XML hierarchy.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.activity_preferences_main, rootKey)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // PreferenceFragmentCompat calls onCreatePreferences from its onCreate, so the lookups
            // below only find preferences after this super call.
            super.onCreate(savedInstanceState)
            // findPreference returns null for a key absent from the XML, so every use below is
            // null-safe.
            val generalSettings =
                findPreference<Preference>("general_settings")
            val appSettings =
                findPreference<Preference>("app_settings")
            val energySettings =
                findPreference<Preference>("energy_settings")
            val sendData =
                findPreference<Preference>("send_data")
            val restoreSettings: Preference? =
                findPreference("restore_settings")
            val aboutApp =
                findPreference<Preference>("about_app")
            val licenceApp =
                findPreference<Preference>("licence_app")
            val privacyPolicy: Preference? =
                findPreference("privacy_policy")
            val termsOfUse: Preference? =
                findPreference("terms_of_use")

            // Forces app_settings visible, whatever the XML declares.
            appSettings?.isVisible = true

            generalSettings?.onPreferenceClickListener = SettingsPreferenceListener(this, 0)
            appSettings?.onPreferenceClickListener = SettingsPreferenceListener(this, 1)
            energySettings?.onPreferenceClickListener = SettingsPreferenceListener(this, 2)
            // send_data gets a change listener rather than a click listener. Its boolean result
            // decides whether the new value is stored.
            sendData?.onPreferenceChangeListener = SettingsPreferenceListener(this, 3)
            restoreSettings?.onPreferenceClickListener = SettingsPreferenceListener(this, 4)
            aboutApp?.onPreferenceClickListener = SettingsPreferenceListener(this, 5)
            licenceApp?.onPreferenceClickListener = SettingsPreferenceListener(this, 6)

            val uiModeManager = requireContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            // Same television test as the activity. Privacy policy and terms of use are shown only
            // on non-TV devices.
            if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                privacyPolicy?.isVisible = false
                termsOfUse?.isVisible = false
            } else {
                privacyPolicy?.isVisible = true
                termsOfUse?.isVisible = true
            }
        }
    }
}
