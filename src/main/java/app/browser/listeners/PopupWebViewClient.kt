package app.browser.listeners

import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quanoro.application.activity.BrowserActivity

/**
 * Client of the child WebView a page's popup opens in: the popup's address is loaded in the
 * browser's own engine, and the child is dropped.
 */
class PopupWebViewClient(val activity: BrowserActivity, val mode: Int) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        activity.binding.webView.loadUrl(request.url.toString())
        (view.parent as? ViewGroup)?.removeView(view)
        view.destroy()
        return true
    }
}
