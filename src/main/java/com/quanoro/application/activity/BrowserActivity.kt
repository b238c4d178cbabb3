/*
 * Runs a single browser screen built around a web engine view. onCreate inflates the binding and
 * checks device memory, then wires the drawer, the bottom sheet and the refresh listeners, sets up
 * the engine's settings and cookie policy, and loads the last saved URL. Back gestures go back
 * through the engine's history first and fall back to an exit dialog. onActivityResult returns
 * file-chooser picks to whichever upload callback the engine holds, and the lifecycle overrides
 * pass pause, resume, save and restore on to the engine. bottomSheetBehavior is lateinit and is
 * assigned in onCreate, which dispatchTouchEvent and onResume both rely on.
 */
package com.quanoro.application.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji2.widget.EmojiEditText
import androidx.fragment.app.DrawerItemSelectedListener
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.base.ThemedBaseActivity
import com.quanoro.application.AppManager
import com.quanoro.incognito.R
import com.quanoro.lib.webengine.WebEnginePrivate
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.navigation.NavigationView
import databinding.BrowserBinding
import java.lang.reflect.InvocationTargetException
import app.browser.listeners.DialogActionListener
import app.browser.listeners.BrowserCallbacks
import app.browser.listeners.BrowserChromeClient
import app.browser.listeners.BrowserWebViewClient
import app.browser.listeners.CheckedChangeHandler
import app.browser.listeners.DialogDismissListener
import app.downloads.DownloadStartListener
import listeners.SafeBrowsingCallback
import app.browser.listeners.UrlEditorActionListener
import app.prefs.AppPrefs

class BrowserActivity : ThemedBaseActivity() {

    lateinit var binding: BrowserBinding
    /**
     * Holds a reference to this activity, which is passed to the dialog builders and used by the
     * webViewVersion getter for its PackageManager.
     */
    @JvmField val activity: BrowserActivity = this
    var uploadCallback: ValueCallback<*>? = null
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    val timeoutMs = 2000

    /**
     * Sees every touch before any child view does. It acts only on ACTION_DOWN while the sheet is
     * expanded, and it always calls super, so the touch still reaches its target after the sheet
     * collapses.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                val out = Rect()
                // The global visible rect is in screen coordinates, which match rawX/rawY; the
                // view-local x/y would not. For example, if the sheet spans y 1200–2000, a tap at
                // y 400 collapses it.
                binding.bottomSheet.getGlobalVisibleRect(out)
                // Collapse the bottom sheet when touching outside of it
                if (!out.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /** Called when the activity is first created. */
    public override fun onCreate(savedInstanceState: Bundle?) {

        // FLAG_SECURE is set before super.onCreate and setContentView, so the window never shows
        // content without it; the system blocks screenshots and blanks the recents thumbnail.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        )
        super.onCreate(savedInstanceState)

        binding = BrowserBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)

        // Warn the user if the device has too little memory.
        val actManager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val memInfo = ActivityManager.MemoryInfo()
        // If the service lookup returns null, memInfo keeps its default totalMem of 0, so the
        // check below takes the below-512 branch.
        actManager?.getMemoryInfo(memInfo)
        // Dividing bytes by 0x100000 (1,048,576) gives whole mebibytes, rounded down. For example,
        // 3,221,225,472 bytes becomes 3072, which skips both warnings.
        val totalMem = memInfo.totalMem / 0x100000L // Get total memory on the system.

        // Minimum threshold (512MB)
        if (totalMem < 512) {
            (binding.webView as WebEnginePrivate).destroy()
            // Below 512 MiB the engine is destroyed and a dialog is shown that can't be cancelled.
            // show() does not block, so the rest of onCreate still runs.
            val builder = MaterialAlertDialogBuilder(activity)
            builder.setTitle(R.string.not_compatible_memory_dialog_title)
            builder.setMessage(R.string.not_compatible_memory_dialog_msg)
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.close_app, DialogActionListener(1, this))
            builder.show()
        }
        // Recommended threshold (1GB)
        else if (totalMem < 1024) {
            // Totals from 512 to 1023 MiB, such as 768, get a warning the user can dismiss, and
            // the browser stays usable.
            val builder = MaterialAlertDialogBuilder(activity)
            builder.setTitle(R.string.low_memory_dialog_title)
            builder.setMessage(R.string.low_memory_dialog_msg)
            builder.setCancelable(true)
            builder.setPositiveButton(android.R.string.ok, DialogDismissListener(3))
            builder.show()
        }
        (binding.urlField as EmojiEditText).setOnEditorActionListener(
            UrlEditorActionListener(this)
        )
        // This assignment has to happen before any touch dispatch or onResume reads
        // bottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet as ConstraintLayout)
        // The bottom navigation bar sits inside the drawer's first header view, so it is looked up
        // there rather than through the binding.
        val headerView: View = (binding.navigationView as NavigationView).getHeaderView(0)
        (headerView.findViewById<View>(R.id.bottom_nav) as BottomNavigationView).setOnItemSelectedListener(
            BrowserCallbacks(
                this
            )
        )
        // The new-tab item is shown unless the "enable_tabs" preference is false; it defaults to
        // true.
        val menu: Menu = (binding.navigationView as NavigationView).getMenu()
        menu.findItem(R.id.action_newtab)
            .setVisible(AppPrefs.get().getBoolean("enable_tabs", true))
        val actionView: View? = menu.findItem(R.id.action_desktop).getActionView() // the action view of the desktop switch
        // If the desktop item has no action view, the safe call yields null and the cast throws,
        // so the menu layout must provide R.id.desktop_switch.
        val desktopSwitch: MaterialSwitch =
            actionView?.findViewById<View>(R.id.desktop_switch) as MaterialSwitch
        desktopSwitch.setOnCheckedChangeListener(
            CheckedChangeHandler(
                0,
                this
            )
        )
        // Tapping the desktop row clicks the same switch, so row taps and switch taps both go
        // through CheckedChangeHandler.
        (binding.navigationView as NavigationView).setNavigationItemSelectedListener(DrawerItemSelectedListener(this, desktopSwitch))

        // Webview Settings
        val settings: WebSettings =
            (binding.webView as WebEnginePrivate).getSettings()
        // "blink" is the default. Any value other than "blink" or "safari" leaves the engine's own
        // user agent unchanged. In the blink string, a null webViewVersion is concatenated as the
        // text "null".
        val engine = AppPrefs.get().getString("web_engine", "blink")
        when (engine) {
            "blink" -> (binding.webView as WebEnginePrivate).getSettings()
                .setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" + webViewVersion + " Mobile Safari/537.36")
            "safari" -> settings.setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 17_1_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1.1 Mobile/15E148 Safari/604.1")
        }
        // Mixed content is refused, the HTTP cache is skipped, and form data and passwords are not
        // saved; file URLs may not read other files or other origins.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.setJavaScriptEnabled(true)
        settings.setBlockNetworkImage(false)
        // Together with the next line, this lets pages open new windows, which reach the chrome
        // client set below.
        settings.setSupportMultipleWindows(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setDomStorageEnabled(true)
        settings.setDatabaseEnabled(true)
        // The database path is kept under the app's private files directory.
        settings.setDatabasePath(this.filesDir.absolutePath + "/databases")
        settings.setAllowFileAccess(true)
        settings.setAllowContentAccess(true)
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setGeolocationEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.setLoadsImagesAutomatically(true)
        settings.setSaveFormData(false)
        settings.setSavePassword(false)
        settings.setSupportZoom(true)
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false) // Hide the +/- buttons
        (binding.webView as WebEnginePrivate).setCookiesEnabled(false)
        (binding.webView as WebEnginePrivate).setThirdPartyCookiesEnabled(false)
        (binding.webView as WebEnginePrivate).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        (binding.webView as WebEnginePrivate).setVerticalScrollBarEnabled(true)
        (binding.webView as WebEnginePrivate).setHorizontalScrollBarEnabled(true)
        (binding.webView as WebEnginePrivate).setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS)
        (binding.webView as WebEnginePrivate).setScrollbarFadingEnabled(true)
        (binding.webView as WebEnginePrivate).setLongClickable(true)
        (binding.webView as WebEnginePrivate).setWebChromeClient(BrowserChromeClient(this))
        (binding.webView as WebEnginePrivate).setWebViewClient(BrowserWebViewClient(this, 0))
        // Safe Browsing is started only when the installed WebView provider reports the feature,
        // and SafeBrowsingCallback receives the start result.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            WebViewCompat.startSafeBrowsing(this, SafeBrowsingCallback(this))
        }
        (binding.webView as WebEnginePrivate).setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES)
        (binding.webView as WebEnginePrivate).setDownloadListener(DownloadStartListener(binding.webView, 1))
        // createInstance must run before CookieSyncManager.getInstance() below, or that call
        // throws. Cookies are turned off both globally and for third parties on this engine,
        // matching the engine-level calls above.
        CookieSyncManager.createInstance(activity)
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(
            binding.webView as WebEnginePrivate,
            false
        )
        CookieManager.getInstance().setAcceptCookie(false)
        CookieSyncManager.getInstance().startSync()
        val appContext: Context = AppManager.getAppContext()
        val sharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(appContext)
        // This is assigned before the start page is chosen below, where the "SECURE" branch reads
        // AppPrefs.get().
        AppPrefs.prefs = sharedPreferences
        (binding.webView as WebEnginePrivate).loadUrl(
            if (AppPrefs.get().getBoolean("SECURE", false)) AppPrefs.get()
                .getString("latest_url", "https://duckduckgo.com").toString() else AppPrefs.prefs
                .getString("latest_url", "https://duckduckgo.com").toString()
        )
        (binding.swipeRefresh as SwipeRefreshLayout).setProgressBackgroundColorSchemeColor(
            getResources()
                .getColor(R.color.md_theme_surface)
        )
        (binding.swipeRefresh as SwipeRefreshLayout).setColorSchemeColors(
            getResources()
                .getColor(R.color.md_theme_primary)
        )
        (binding.swipeRefresh as SwipeRefreshLayout).setOnRefreshListener(BrowserCallbacks(this))
        // On API 33 and later the platform back dispatcher is used, and earlier versions use the
        // AndroidX callback. Both branches run the same logic: go back in the engine's history if
        // possible, otherwise ask before exiting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                if ((binding.webView as WebEnginePrivate).canGoBack()) {
                    (binding.webView as WebEnginePrivate).goBack()
                } else {
                    showExitDialog()
                }
            }
        } else {
            onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        if ((binding.webView as WebEnginePrivate).canGoBack()) {
                            (binding.webView as WebEnginePrivate).goBack()
                        } else {
                            showExitDialog()
                        }
                    }
                })
        }
    }

    /**
     * Builds a cancellable confirmation dialog, with strings resolved through Resources. The
     * cancel button only dismisses it, and the exit button hands control to DialogActionListener
     * with code 0.
     */
    fun showExitDialog() {
        val builder = MaterialAlertDialogBuilder(activity)
        builder.setTitle(this.getResources().getString(R.string.exit_dialog_title))
        builder.setMessage(this.getResources().getString(R.string.exit_dialog_msg))
        builder.setCancelable(true)
        builder.setNegativeButton(
            this.getResources().getString(R.string.exit_dialog_cancel),
            DialogDismissListener(1)
        )
        builder.setPositiveButton(
            this.getResources().getString(R.string.exit_dialog_exit),
            DialogActionListener(0, this)
        )
        builder.show()
    }

    // Webview activity results
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only results whose request code matches the engine's file-chooser code are handled.
        // Exactly one callback is answered, the single-Uri uploadMessage before the array-based
        // filePathCallback, and each is set to null afterwards so it can't be answered twice.
        super.onActivityResult(requestCode, resultCode, intent)
        val engine = binding.webView as WebEnginePrivate
        if (requestCode == engine.fileChooserRequestCode) {
            if (RESULT_OK == resultCode) {
                // With RESULT_OK but a null intent, neither callback is answered or cleared here.
                if (null != intent) {
                    if (null != engine.uploadMessage) {
                        engine.uploadMessage!!.onReceiveValue(intent.data)
                        engine.uploadMessage =
                            null
                    } else if (null != engine.filePathCallback) {
                        var results: Array<Uri?>? = null
                        try {
                            // A single data string takes priority over clipData. A multi-select
                            // with clipData holding 3 items gives an array of 3 Uris, and if
                            // neither is present the result is null.
                            results = if ((intent.getDataString() != null)) {
                                arrayOf(Uri.parse(intent.getDataString()))
                            } else if (null != intent.clipData) {
                                Array<Uri?>(
                                    intent.clipData!!
                                        .itemCount
                                ) { index -> intent.clipData!!.getItemAt(index).uri }
                            } else {
                                null
                            }
                        } catch (ignored: Exception) {
                        }
                        // Any exception while building the array is swallowed, so the callback
                        // still receives a value, which is null in that case.
                        engine.filePathCallback!!.onReceiveValue(results)
                        engine.filePathCallback = null
                    }
                }
            } else {
                // For a cancelled or failed pick, the waiting callback receives null, which tells
                // the page that nothing was chosen.
                if (null != engine.uploadMessage) {
                    engine.uploadMessage!!.onReceiveValue(null as Uri?)
                    engine.uploadMessage =
                        null
                } else if (null != engine.filePathCallback) {
                    engine.filePathCallback!!.onReceiveValue(null)
                    engine.filePathCallback = null
                }
            }
        }
    }

    /**
     * Pauses the inherited shake detection and the engine while the screen is not in the
     * foreground.
     */
    public override fun onPause() {
        pauseShakeDetection()
        (binding.webView as WebEnginePrivate).onPause()
    }

    /**
     * The engine's back/forward history is rebuilt from the same bundle that onSaveInstanceState
     * filled.
     */
    override fun onRestoreInstanceState(state: Bundle) {
        super.onRestoreInstanceState(state)
        (binding.webView as WebEnginePrivate).restoreState(state)
    }

    /**
     * Each time the screen returns, the sheet is collapsed and the engine and its timers are
     * resumed, undoing the pause in onPause.
     */
    public override fun onResume() {
        resumeServices()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        (binding.webView as WebEnginePrivate).onResume()
        (binding.webView as WebEnginePrivate).resumeTimers()
    }

    /**
     * Writes the engine's navigation state into outState, so onRestoreInstanceState can restore
     * it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (binding.webView as WebEnginePrivate).saveState(outState)
    }

    /**
     * The getter is recomputed on every read. The public WebView.getCurrentWebViewPackage() is
     * tried first, and reflection is used only when it returns null.
     */
    val webViewVersion: String?
        get() {
            var info: PackageInfo? = WebView.getCurrentWebViewPackage()
            if (info == null) {
                try {
                    // Use hidden APIs to determine WebView package name and version
                    val webviewUpdateServiceClass =
                        Class.forName("android.webkit.WebViewUpdateService")
                    // The method is looked up by name and invoked with a null receiver because it
                    // is static. Any lookup or invocation failure is caught and leaves info null.
                    val getCurrentWebViewPackageNameMethod =
                        webviewUpdateServiceClass.getMethod("getCurrentWebViewPackageName")
                    val packageName =
                        getCurrentWebViewPackageNameMethod.invoke(null) as String?
                    if (packageName != null) {
                        val pm: PackageManager = activity.getPackageManager()
                        try {
                            info = pm.getPackageInfo(packageName, 0)
                        } catch (e: PackageManager.NameNotFoundException) {
                            // Ignore
                        }
                    }
                } catch (ignore: ClassNotFoundException) {
                } catch (ignore: NoSuchMethodException) {
                } catch (ignore: InvocationTargetException) {
                } catch (ignore: IllegalAccessException) {
                }
            }
            // Returns the provider's versionName, or null when no package info could be found by
            // either route.
            return if (info != null) info.versionName else null
        }
}
