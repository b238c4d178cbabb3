/*
 * Drives a WebView's page callbacks for one of two hosts, chosen by the mode given at
 * construction. Mode 0 casts the host to BrowserActivity and updates its security icon, progress
 * colour, swipe-refresh state and bottom-navigation items. Any other mode casts it to
 * SetupActivity and only shows or hides its progress indicator. onPageStarted and onPageFinished
 * bracket each load, and between them the refresh item shows a close icon. In mode 0, certificate
 * errors open a dialog, and link navigations are reloaded here with a DNT header. The host must
 * match the mode, or the casts throw ClassCastException.
 */
package app.browser.listeners

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import com.quanoro.application.activity.BrowserActivity
import com.quanoro.application.activity.SetupActivity
import com.quanoro.incognito.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.base.ThemedBaseActivity
import app.prefs.AppPrefs
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * mode is fixed for the client's lifetime, so one instance serves only one kind of activity.
 */
class BrowserWebViewClient
    (
    private val host: ThemedBaseActivity,
    private val mode: Int
) : WebViewClientCompat() {

    override fun onPageFinished(view: WebView, url: String) {

        when (mode) {
            0 -> {
                super.onPageFinished(view, url)

                //configure navigation bar icon and layout based on protocol
                if (url.startsWith("http://")) {

                    (host as BrowserActivity).binding.securityIcon.setImageResource(R.drawable.ic_notsecure)
                    // After the cast on the line above, Kotlin smart-casts host to
                    // BrowserActivity, so the following lines reach binding without another cast.
                    host.binding.securityIcon.setColorFilter(ContextCompat.getColor(host.activity, R.color.not_secured))
                    host.binding.progressIndicator.setIndicatorColor(ContextCompat.getColor(host.activity,R.color.not_secured))
                } else if (url.startsWith("https://")||url.startsWith("quicksearch://")) {

                    (host as BrowserActivity).binding.securityIcon.setImageResource(R.drawable.ic_secure)
                    host.binding.securityIcon.setColorFilter(ContextCompat.getColor(host.activity, R.color.secured))
                    host.binding.progressIndicator.setIndicatorColor(ContextCompat.getColor(host.activity,R.color.secured))
                } else {

                    (host as BrowserActivity).binding.securityIcon.setImageResource(R.drawable.ic_notsecure)
                    host.binding.securityIcon.setColorFilter(ContextCompat.getColor(host.activity, R.color.md_theme_outline))
                    host.binding.progressIndicator.setIndicatorColor(ContextCompat.getColor(host.activity,R.color.md_theme_outline))
                }
                //complete reload animation
                (host as BrowserActivity).binding.swipeRefresh.isRefreshing = false

                //configure bottom navigation proposed icons

                val navigationView = (host as BrowserActivity).binding.navigationView.getHeaderView(0)
                // The bottom bar sits inside the navigation drawer's first header view, so it is
                // looked up through getHeaderView(0) on every call.
                val navigationBarView: BottomNavigationView = navigationView.findViewById(R.id.bottom_nav)
                val navigationBarMenu = navigationBarView.menu
                val navigationBarItem =
                    navigationBarMenu.findItem(R.id.action_refresh_bottom)
                // This restores the refresh icon that onPageStarted swapped for ic_close. The safe
                // call skips the step if the menu has no such item.
                navigationBarItem?.setIcon(R.drawable.ic_refresh)

            }
            else -> {
                // Non-zero modes only hide the setup screen's progress indicator. onPageStarted
                // shows it again for the next load.
                super.onPageFinished(view, url)
                (host as SetupActivity).binding.let { it ->
                    it.progressIndicator.hide()
                }
            }
        }
    }
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

        when (mode) {
            0 -> {
                super.onPageStarted(view, url, favicon)

                //verify engine capabilities of going back or forward
                (host as BrowserActivity).binding.let { it ->

                    val navigationView = it.navigationView.getHeaderView(0)
                    val navigationBarView: BottomNavigationView = navigationView.findViewById(R.id.bottom_nav)
                    val navigationBarMenu = navigationBarView.menu
                    val navigationBottomItem =
                        navigationBarMenu.findItem(R.id.action_back_bottom)
                    // Back and forward are enabled from the WebView's history as it stands when
                    // the load begins. These two items are read without a null check, so they must
                    // exist in the menu.
                    navigationBottomItem.isEnabled = it.webView.canGoBack()
                    val navigationBottomForwardItem =
                        navigationBarMenu.findItem(R.id.action_forward_bottom)
                    navigationBottomForwardItem.isEnabled = it.webView.canGoForward()

                    val navigationBarItem =
                        navigationBarMenu.findItem(R.id.action_refresh_bottom)
                    // While a page loads, the refresh item shows ic_close until onPageFinished
                    // puts ic_refresh back.
                    navigationBarItem?.setIcon(R.drawable.ic_close)
                }
            }
            else -> {
                super.onPageStarted(view, url, favicon)
                (host as SetupActivity).binding.let { it ->
                    it.progressIndicator.show()
                }
            }
        }
    }

    // In mode 0 the superclass is not called, so the handler is only answered through the dialog's
    // buttons. Other modes defer entirely to the superclass.
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {

        when (mode) {
            0 -> {
                //configure navigation bar icon and layout based on certificate
                (host as BrowserActivity).binding.let { it ->

                    it.securityIcon.setImageResource(R.drawable.ic_notsecure)
                    it.securityIcon.setColorFilter(ContextCompat.getColor(host.activity, R.color.not_secured))
                    it.progressIndicator.setIndicatorColor(ContextCompat.getColor(host.activity,R.color.not_secured))
                    //build error message
                    var message = host.getString(R.string.ssl_error)
                    // message starts as the generic ssl_error text and is replaced only for these
                    // four primary errors. Any other code, such as SslError.SSL_DATE_INVALID or
                    // SSL_INVALID, keeps the generic text.
                    when (error.primaryError) {
                        SslError.SSL_IDMISMATCH -> message =
                            host.getString(R.string.ssl_idmismatch)
                        SslError.SSL_NOTYETVALID -> message =
                            host.getString(R.string.ssl_notypevalid)
                        SslError.SSL_EXPIRED -> message =
                            host.getString(R.string.ssl_expired)
                        SslError.SSL_UNTRUSTED -> message =
                            host.getString(R.string.ssl_untrusted)
                    }
                    //prompt user regarding the error
                    val builder = MaterialAlertDialogBuilder(host.activity)
                    builder.setTitle(host.resources.getString(R.string.ssl_dialog_title))
                    builder.setMessage(message)
                    // Because the dialog is not cancelable, it closes only through a button. Each
                    // button passes the same handler to a SslDecisionListener, with 0 for cancel
                    // and 1 for OK.
                    builder.setCancelable(false)
                    builder.setNegativeButton(android.R.string.cancel,
                        SslDecisionListener(handler, 0)
                    )
                    builder.setPositiveButton(android.R.string.ok,
                        SslDecisionListener(handler, 1)
                    )
                    builder.show()
                }
            }
            else -> {
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Mode 0 always returns true, so the WebView never navigates by itself. http, https and
        // quicksearch links are reloaded here with extra headers, while any other scheme, for
        // example mailto: or intent:, is consumed and nothing loads.
        when (mode) {
            0 -> {
                //load supported URLs
                return if (request.url.toString().startsWith("https://") ||
                    request.url.toString().startsWith("http://")||request.url.toString().startsWith("quicksearch://")
                ) {
                    //add DNT Header
                    val extraHeaders = HashMap<String, String>()
                    // The DNT header is sent on every load: "1" when the do_not_track preference
                    // is on, and "0" when it is off or unset.
                    if (AppPrefs.get().getBoolean("do_not_track", false))
                        extraHeaders["DNT"] = "1"
                    else
                        extraHeaders["DNT"] = "0"
                    view.loadUrl(request.url.toString(), extraHeaders)
                    true
                } else {
                    //deal with unknown URLs
                    true
                }
            }
            else -> {
                // Outside mode 0 the superclass decides whether the WebView handles the URL.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }
}
