/*
 * Drives the browser screen under Robolectric. Each test opens a BrowserActivity and feeds it
 * input the way the user or the web engine would: typing in the address field, calling the
 * WebViewClient callbacks by hand, or selecting bottom-bar items. It then checks what the WebView
 * shadow last loaded, which icons and colours the screen shows, and which dialog or activity
 * followed. The private extensions web and bar give short access to the WebView shadow and to the
 * bottom navigation in the drawer header, and type() plays a submitted search. Each assertion
 * reads state that the step before it left, such as the shadow's last loaded URL, so the order of
 * steps inside a test matters.
 */
package com.quanoro.incognito

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.net.http.SslCertificate
import android.net.http.SslError
import android.view.inputmethod.EditorInfo
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.net.Uri
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quanoro.application.activity.AboutActivity
import com.quanoro.application.activity.BrowserActivity
import com.quanoro.application.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BrowserTest : AppTest() {

    /**
     * A getter, so it is evaluated on each access; lastLoadedUrl, the extra headers and the reload
     * count all come from this shadow, not from a real engine.
     */
    private val BrowserActivity.web get() = shadowOf(binding.webView)
    /**
     * The bottom bar is found through the navigation drawer's first header view, at index 0, not
     * through the activity binding directly.
     */
    private val BrowserActivity.bar get() = binding.navigationView.getHeaderView(0).findViewById<BottomNavigationView>(R.id.bottom_nav)

    /**
     * Sets the text and fires the keyboard's Search action, then calls idle() before returning, so
     * the assertion after each type() sees the result of that submission.
     */
    private fun BrowserActivity.type(text: String) {
        binding.urlField.setText(text)
        binding.urlField.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    @Test
    fun browserOpensOnStartPageWithoutCookies() {
        // Checks four start-up rules at once: the start URL, a user agent that contains the mobile
        // Safari token, cookies turned off in the process-wide CookieManager, and no dialog shown.
        val browser = openBrowser()
        assertEquals("https://duckduckgo.com", browser.web.lastLoadedUrl)
        assertTrue(browser.binding.webView.settings.userAgentString.contains("Mobile Safari/537.36"))
        assertFalse(CookieManager.getInstance().acceptCookie())
        assertNull(latestDialog())
    }

    @Test
    fun lowMemoryDialogs() {
        // There are two thresholds. At 768 the browser still opens but shows the low-memory
        // warning. At 256 it shows the not-compatible dialog, whose positive button finishes that
        // second activity only and leaves the first one running.
        memory(768)
        val warned = openBrowser()
        assertEquals(app.getString(R.string.low_memory_dialog_title), shadowOf(latestDialog()).title)
        memory(256)
        val browser = start(BrowserActivity::class.java)
        val dialog = latestDialog()!!
        assertEquals(app.getString(R.string.not_compatible_memory_dialog_title), shadowOf(dialog).title)
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(browser.isFinishing)
        assertFalse(warned.isFinishing)
    }

    @Test
    fun addressBarLoadsSearchesAndRunsCommands() {
        val browser = openBrowser()
        browser.type("example.com/page")
        assertEquals("https://example.com/page", browser.web.lastLoadedUrl)
        browser.type("https://example.org/")
        assertEquals("https://example.org/", browser.web.lastLoadedUrl)
        browser.type("private browsing")
        assertEquals("https://duckduckgo.com/?q=private%20browsing", browser.web.lastLoadedUrl)
        browser.type("quicksearch:flags")
        assertEquals("https://duckduckgo.com/?q=private%20browsing", browser.web.lastLoadedUrl)
        browser.type("quicksearch://start")
        assertEquals("https://duckduckgo.com", browser.web.lastLoadedUrl)
        browser.type("quicksearch:settings")
        assertEquals(SettingsActivity::class.java.name, startedActivity()!!.component!!.className)
        browser.type("quicksearch:version")
        assertEquals(AboutActivity::class.java.name, startedActivity()!!.component!!.className)
        browser.type("quicksearch:licenses")
        assertEquals(OssLicensesMenuActivity::class.java.name, startedActivity()!!.component!!.className)
        // activityTitle is read on the class itself, not on a started instance.
        assertEquals(app.getString(R.string.settings_licenses), OssLicensesMenuActivity.activityTitle)
    }

    @Test
    fun pageStateFollowsTheEngine() {
        // Calls the client's callbacks by hand to play the engine. onPageStarted turns refresh
        // into the close icon and leaves back disabled with no history. onPageFinished picks the
        // security icon and progress colour from the scheme: https is secured, http is not
        // secured, and file: gets the neutral outline colour.
        val browser = openBrowser()
        val webView = browser.binding.webView
        val client = browser.web.webViewClient
        val refresh = browser.bar.menu.findItem(R.id.action_refresh_bottom)
        client.onPageStarted(webView, "https://example.org/", null)
        assertIcon(R.drawable.ic_close, refresh.icon)
        assertFalse(browser.bar.menu.findItem(R.id.action_back_bottom).isEnabled)
        client.onPageFinished(webView, "https://example.org/")
        assertIcon(R.drawable.ic_secure, browser.binding.securityIcon.drawable)
        assertEquals(app.getColor(R.color.secured), browser.binding.progressIndicator.indicatorColor[0])
        assertIcon(R.drawable.ic_refresh, refresh.icon)
        client.onPageFinished(webView, "http://example.org/")
        assertIcon(R.drawable.ic_notsecure, browser.binding.securityIcon.drawable)
        assertEquals(app.getColor(R.color.not_secured), browser.binding.progressIndicator.indicatorColor[0])
        // A local asset URL is neither secure nor insecure, so only the neutral colour is checked
        // for it, and the spinner must be off afterwards.
        client.onPageFinished(webView, "file:///android_asset/x.txt")
        assertEquals(app.getColor(R.color.md_theme_outline), browser.binding.progressIndicator.indicatorColor[0])
        assertFalse(browser.binding.swipeRefresh.isRefreshing)

        // Links load with the DNT header; other schemes are dropped.
        prefs.edit().putBoolean("do_not_track", true).commit()
        // commit() writes the pref at once, so the client sees it on this call. A true return
        // means the client handled the URL itself; for mailto: it loads nothing, so lastLoadedUrl
        // stays on the previous page.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.org/next")))
        assertEquals("https://example.org/next", browser.web.lastLoadedUrl)
        assertEquals("1", browser.web.lastAdditionalHttpHeaders["DNT"])
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:someone@example.org")))
        assertEquals("https://example.org/next", browser.web.lastLoadedUrl)
    }

    @Test
    fun sslErrorDialogProceedsOrCancels() {
        // The handler records which of proceed() or cancel() the dialog calls. The first
        // expired-certificate error is accepted with the positive button and the second is refused
        // with the negative one, so the list must read proceed, then cancel.
        val browser = openBrowser()
        val decisions = mutableListOf<String>()
        val handler = object : SslErrorHandler() {
            override fun proceed() { decisions += "proceed" }
            override fun cancel() { decisions += "cancel" }
        }
        // An SSL_EXPIRED error with no certificate attached; the dialog text must be the
        // ssl_expired string.
        val error = SslError(SslError.SSL_EXPIRED, null as SslCertificate?, "https://expired.example/")
        browser.web.webViewClient.onReceivedSslError(browser.binding.webView, handler, error)
        idle()
        val dialog = latestDialog()!!
        assertEquals(app.getString(R.string.ssl_expired), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        browser.web.webViewClient.onReceivedSslError(browser.binding.webView, handler, error)
        idle()
        latestDialog()!!.click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("proceed", "cancel"), decisions)
    }

    @Test
    fun bottomBarPullAndBackKeyNavigate() {
        // Back and forward move through the shadow's history, and home loads the start page.
        // Refresh is counted against reloadInvocations as captured before the first refresh, so
        // each later check reads a difference, not an absolute count.
        val browser = openBrowser()
        val webView = browser.binding.webView
        // The engine's history: the start page, then two pages.
        browser.web.pushEntryToHistory("https://example.org/a")
        browser.web.pushEntryToHistory("https://example.org/b")
        browser.bar.selectedItemId = R.id.action_back_bottom
        assertEquals("https://example.org/a", webView.url)
        browser.bar.selectedItemId = R.id.action_forward_bottom
        assertEquals("https://example.org/b", webView.url)
        browser.bar.selectedItemId = R.id.action_home_bottom
        assertEquals("https://duckduckgo.com", browser.web.lastLoadedUrl)
        // With progress at 100 the refresh item reloads once. At 40 the same item leaves the count
        // unchanged.
        browser.binding.progressIndicator.progress = 100
        val reloads = browser.web.reloadInvocations
        browser.bar.selectedItemId = R.id.action_refresh_bottom
        assertEquals(reloads + 1, browser.web.reloadInvocations)
        browser.binding.progressIndicator.progress = 40
        browser.bar.selectedItemId = R.id.action_refresh_bottom
        assertEquals(reloads + 1, browser.web.reloadInvocations)
        // A pull on the page reloads it.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(browser.binding.swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(reloads + 2, browser.web.reloadInvocations)
        // Back goes back in history, and with none left asks before exiting.
        pressBack(browser)
        assertEquals("https://example.org/a", webView.url)
        // History is drained by hand, so the next back press finds canGoBack() false and takes the
        // exit path.
        while (webView.canGoBack()) webView.goBack()
        pressBack(browser)
        assertEquals(app.getString(R.string.exit_dialog_title), shadowOf(latestDialog()).title)
    }

    @Test
    fun exitWipesTheSession() {
        // In the exit dialog, the negative button keeps the activity open. The positive one clears
        // visited URLs and the cache files, including the engine's webviewCache folder, resets
        // latest_url to the start page and finishes the activity.
        val browser = openBrowser()
        prefs.edit().putString("latest_url", "https://example.org/").commit()
        val cached = File(app.cacheDir, "page.bin").apply { writeText("cached") }
        val engineCache = File(app.cacheDir, "webviewCache").apply { mkdirs(); File(this, "entry").writeText("cached") }
        // Checked as non-empty first, so the isEmpty check after exit shows a real wipe.
        assertTrue(browser.binding.webView.visitedUrls.isNotEmpty())
        browser.showExitDialog()
        latestDialog()!!.click(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(browser.isFinishing)
        browser.showExitDialog()
        latestDialog()!!.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(browser.binding.webView.visitedUrls.isEmpty())
        assertFalse(cached.exists())
        assertFalse(engineCache.exists())
        assertEquals("https://duckduckgo.com", prefs.getString("latest_url", null))
        // Either the shadow recorded clearHistory() or the back-forward list is empty; both count
        // as a cleared history.
        assertTrue(browser.web.wasClearHistoryCalled() || browser.binding.webView.copyBackForwardList().size == 0)
        assertTrue(browser.isFinishing)
    }

    /**
     * Compares resource ids, not pixels: the Robolectric drawable shadow records which resource id
     * the drawable was created from.
     */
    private fun assertIcon(id: Int, drawable: Drawable?) = assertEquals(id, shadowOf(drawable).createdFromResId)

    /**
     * A main-frame GET with a user gesture and no headers, so only the URL changes between calls
     * to shouldOverrideUrlLoading.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
