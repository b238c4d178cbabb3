/*
 * Sets up a screen where the user writes a report message and sends it. onCreate fixes the
 * orientation and configures the window before calling super, then inflates the view binding and
 * wires up the toolbar, the send button's click handler, a text watcher on the message box and a
 * back handler. The send button starts dimmed and inert unless the message box already holds more
 * than 100 characters.
 */
package com.quanoro.application.activity

import android.app.UiModeManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.window.OnBackInvokedDispatcher
import androidx.activity.ScreenBackInvokedCallback
import com.quanoro.incognito.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import androidx.appcompat.app.AppCompatActivity
import databinding.BugReportBinding
import app.browser.listeners.AppBarOffsetListener
import app.browser.listeners.BugReportBackCallback
import app.browser.listeners.DispatchingClickListener
import androidx.window.layout.WindowMetricsCalculator
import text.CounterTextWatcher
import app.window.WindowHelper
import kotlin.math.min

class BugReportActivity : AppCompatActivity() {
    private val activity = this
    /**
     * Assigned in onCreate from the inflated layout; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: BugReportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        val screenMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)

        // Converts the shorter window side from pixels to dp; for example, a 1080 by 2400 px
        // window at density 2.75 gives about 392.7 dp.
        val smallestWidthDp =
            (min(screenMetrics.bounds.width(), screenMetrics.bounds.height()) / resources.displayMetrics.density).toDouble()

        // Below 600 dp the screen is forced to portrait; at 600 dp or more the user's rotation
        // settings apply.
        val configBasedOrientation =
            if (smallestWidthDp < 600) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_FULL_USER

        requestedOrientation = configBasedOrientation

        WindowHelper.configure(window, true)

        super.onCreate(savedInstanceState)

        val bindingInflater: (LayoutInflater) -> BugReportBinding = BugReportBinding::inflate
        binding = bindingInflater.invoke(layoutInflater)

        setContentView(binding.root)

        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.crash_report_title)

        val appBarLayout: AppBarLayout = findViewById(R.id.appbar)
        appBarLayout.setExpanded(false)

        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this, appBarLayout, toolbar, 2))

        val gmsPackageName = "com.google.android.gms"
        // getPackageInfo throws NameNotFoundException when the package is not installed, and
        // nothing here catches it; the version name is passed to the send button's listener.
        val gmsVersion = activity.packageManager.getPackageInfo(gmsPackageName, 0).versionName

        binding.sendReport.setOnClickListener(
            DispatchingClickListener(
                this,
                0,
                gmsVersion
            )
        )

        // Checked once, against the text present at creation: at 100 characters or fewer, the
        // button is dimmed and made neither clickable nor focusable.
        if (binding.msgBox.length() <= 100) {
            binding.sendReport.alpha = 0.5f
            binding.sendReport.isClickable = false
            binding.sendReport.isFocusable = false
        }

        // Shows the label followed by the current length over 100, for example "label 0/100" for
        // an empty box.
        binding.counter.text = "${getString(R.string.crash_report_counter)} ${binding.msgBox.length()}/100"

        binding.msgBox.addTextChangedListener(CounterTextWatcher(this, 1))

        val uiModeType =
            (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType
        // Television devices and devices below API 33 use the back-pressed dispatcher, each with a
        // different listener argument; API 33 and later use the platform back-invoked dispatcher.
        if (uiModeType == Configuration.UI_MODE_TYPE_TELEVISION)
            onBackPressedDispatcher.addCallback(this, BugReportBackCallback(this, 0))
        else {
            // Android 13 and later register on the back-invoked dispatcher
            if (Build.VERSION.SDK_INT >= 33) onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                ScreenBackInvokedCallback(7, this)
            )
            else onBackPressedDispatcher.addCallback(this, BugReportBackCallback(this, 1))
        }
    }
}
