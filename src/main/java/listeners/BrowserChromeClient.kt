package listeners

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.quanoro.application.activity.SetupActivity

/**
 * Chrome client of the setup page: once the policy page has fully loaded, setup can be completed.
 */
class BrowserChromeClient(val activity: SetupActivity, val mode: Int) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress == 100) activity.binding.complete.isEnabled = true
    }
}
