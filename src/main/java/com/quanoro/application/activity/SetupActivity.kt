/*
 * Picks where the privacy policy and terms of use pages come from, shows the policy in a WebView,
 * and wires up the setup screen's buttons and back handling. onCreate checks the primary host
 * first. It checks the second host only if that fails, and otherwise falls back to bundled asset
 * files, storing the pair of URLs in two fields before the WebView loads the policy. A main-looper
 * Handler hides the progress bar shortly after creation, and onDestroy clears that Handler's
 * queue. Back navigation is registered through one of three paths, chosen by TV mode and API
 * level.
 */
package com.quanoro.application.activity

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebSettings
import android.window.OnBackInvokedDispatcher
import androidx.activity.ScreenBackInvokedCallback
import app.base.ThemedBaseActivity
import databinding.SetupBinding
import listeners.BrowserChromeClient
import app.browser.listeners.BrowserWebViewClient
import listeners.SetupBackCallback
import app.browser.listeners.SetupClickListener
import tasks.UrlCheckTask

@Suppress("DEPRECATION")
class SetupActivity : ThemedBaseActivity() {

    lateinit var binding: SetupBinding
    /**
     * Holds the activity itself, so the clients built inside the WebView's apply block get the
     * activity rather than the WebView, which is the receiver there.
     */
    @JvmField val selfActivity = this@SetupActivity
    /**
     * Both URL fields are lateinit, and each of the three branches below assigns both before the
     * WebView load reads the policy URL.
     */
    lateinit var privacyPolicyUrl: String
    lateinit var termsOfUseUrl: String
    lateinit var handler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        super.onCreate(savedInstanceState)

        // Check which host serves the policy pages
        val mainHostCheckTask =
            UrlCheckTask("https://publisher.example")
        val networkCheckTask =
            UrlCheckTask("https://eula.publisher.example")

        val isMainHostAvailable: Boolean
        val isNetworkAvailable: Boolean

        // Calling get() makes onCreate wait for the check's Boolean before any URL is chosen.
        isMainHostAvailable =
            mainHostCheckTask.execute().get()

        if (isMainHostAvailable) {
            privacyPolicyUrl = "https://publisher.example/privacy-policy-eula"
            termsOfUseUrl = "https://publisher.example/terms-of-use-eula"
        } else {
            // The second host is checked only when the primary check fails, so there is one check
            // if the primary is up and two if it is down.
            isNetworkAvailable = networkCheckTask.execute().get()
            if (isNetworkAvailable) {
                privacyPolicyUrl = "https://eula.publisher.example/privacy-policy"
                termsOfUseUrl = "https://eula.publisher.example/terms-of-use"
            } else {
                // When both checks return false, the pages come from files bundled in the app's
                // assets.
                privacyPolicyUrl = "file:///android_asset/privacy-policy.txt"
                termsOfUseUrl = "file:///android_asset/terms-of-use.txt"
            }
        }

        // Initializing view binding
        binding = SetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Disable the complete button
        binding.complete.isEnabled = false

        // Control other web settings
        binding.webView.apply {
            settings.apply {
                cacheMode = WebSettings.LOAD_DEFAULT
                // An https page loaded here cannot pull in http subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                useWideViewPort = true
                loadWithOverviewMode = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

                javaScriptEnabled = true
                loadsImagesAutomatically = true

                setSupportZoom(true)
                builtInZoomControls = false
                displayZoomControls = false

                mediaPlaybackRequiresUserGesture = false
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = true
            overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
            isScrollbarFadingEnabled = true
            webViewClient = BrowserWebViewClient(selfActivity, 1)
            webChromeClient = BrowserChromeClient(selfActivity, 0)
        }

        binding.webView.loadUrl(privacyPolicyUrl)

        binding.privacyPolicy.setOnClickListener(SetupClickListener(selfActivity,0))
        binding.termsOfUse.setOnClickListener(SetupClickListener(selfActivity, 1))

        handler = Handler(mainLooper)

        // Hides the progress bar 250 ms after posting, whatever state the page load is in.
        handler.postDelayed(
            { binding.progressbar.hide() },
            250
        )

        // Complete button click
        binding.complete.setOnClickListener(
            SetupClickListener(selfActivity,2)
        )

        // Check if in TV Mode
        val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // TV mode is tested first, so a TV on API 33 or later still uses the AndroidX callback
        // with 0 instead of the platform dispatcher.
        if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            onBackPressedDispatcher.addCallback(
                this,
                SetupBackCallback(this, 0)
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Register the back callback on the platform dispatcher
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, ScreenBackInvokedCallback(11, this))
        } else {
            onBackPressedDispatcher.addCallback(
                this,
                SetupBackCallback(this, 1)
            )
        }

    }

    override fun onDestroy() {
        // Drops a progress-bar hide that is still pending, so it cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
