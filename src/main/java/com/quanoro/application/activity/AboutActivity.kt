/*
 * Builds the About screen. The toolbar serves as the action bar, and an offset listener watches
 * its app bar. Six link views share one custom tab builder and pass their list index as kind. The
 * bug_report view gets ActionClickListener kind 0. Back handling depends on the device: a
 * television always uses the pressed dispatcher, and other devices use the invoked dispatcher from
 * API 33 and the pressed one below it.
 */
package com.quanoro.application.activity

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.window.OnBackInvokedDispatcher
import androidx.activity.ScreenBackInvokedCallback
import androidx.browser.customtabs.CustomTabsIntent
import app.base.ThemedBaseActivity
import app.browser.listeners.AboutBackCallback
import app.browser.listeners.AboutLinkClickListener
import app.browser.listeners.ActionClickListener
import app.browser.listeners.AppBarOffsetListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.quanoro.incognito.R

/**
 * About screen: six links that open in a custom tab and the bug report button.
 */
class AboutActivity : ThemedBaseActivity() {

    @JvmField val context: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before every findViewById below, which would otherwise find nothing.
        setContentView(R.layout.activity_about)

        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)
        // It is installed as the action bar before setTitle, so the title lands on this toolbar.
        setSupportActionBar(toolbar)
        setTitle(R.string.settings_about)

        val appBarLayout: AppBarLayout = findViewById(R.id.appbar)
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this, appBarLayout, toolbar, 0))

        // One builder, with titles shown, is shared by all six link listeners.
        val builder = CustomTabsIntent.Builder()
        builder.setShowTitle(true)
        // The position in this list is the link's kind in AboutLinkClickListener.
        listOf(R.id.about_whatsapp, R.id.about_x, R.id.about_threads, R.id.about_instagram, R.id.about_facebook, R.id.about_youtube)
            .forEachIndexed { kind, id -> findViewById<View>(id).setOnClickListener(AboutLinkClickListener(builder, this, kind)) }
        findViewById<View>(R.id.bug_report).setOnClickListener(ActionClickListener(0, this))

        val uiModeType =
            (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType
        if (uiModeType == Configuration.UI_MODE_TYPE_TELEVISION)
            onBackPressedDispatcher.addCallback(this, AboutBackCallback(this, 0))
        else {
            // Kind 4 in ScreenBackInvokedCallback finishes this activity; the invoked dispatcher
            // exists only from API 33.
            if (Build.VERSION.SDK_INT >= 33) onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                ScreenBackInvokedCallback(4, this)
            )
            else onBackPressedDispatcher.addCallback(this, AboutBackCallback(this, 1))
        }
    }
}
