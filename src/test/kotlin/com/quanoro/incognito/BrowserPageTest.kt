/*
 * Robolectric tests of the browser screen's drawer, its chrome client callbacks and its download
 * handling, each reaching BrowserActivity through openBrowser(): setup marked done, the overlay
 * permission granted, then the overlay switch and service button clicked on the main screen.
 * Drawer items are fired through the navigation menu. Page-side events such as JavaScript dialogs,
 * permission requests, popups, fullscreen video, file choosers and downloads are raised by
 * calling, directly, the chrome client and download listener the browser set on its WebView.
 * Results are read from started intents, the latest dialog, requested permissions, the shadow
 * DownloadManager and the Snackbar in the coordinator layout.
 */
package com.quanoro.incognito

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.browser.listeners.PopupWebViewClient
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.snackbar.Snackbar
import com.quanoro.application.activity.BrowserActivity
import com.quanoro.application.activity.MainActivity
import com.quanoro.application.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BrowserPageTest : AppTest() {

    /**
     * Runs a drawer item as if it were tapped, through the menu's identifier action, then idles
     * the main looper so the dialogs and intents it posts are in place.
     */
    private fun BrowserActivity.drawer(id: Int) {
        binding.navigationView.menu.performIdentifierAction(id, 0)
        idle()
    }

    /**
     * The chrome client the browser set on its WebView, read from the shadow so tests can call its
     * callbacks as the engine would.
     */
    private val BrowserActivity.chrome get() = shadowOf(binding.webView).webChromeClient

    @Test
    fun drawerItems() {
        val browser = openBrowser()
        // A page is loaded first so the share action has an address to hand on.
        browser.binding.webView.loadUrl("https://example.org/page")
        // A new tab is a fresh main screen in a new, separate task, and the flags must be exactly
        // these two.
        browser.drawer(R.id.action_newtab)
        val tab = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, tab.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK, tab.flags)

        // Share opens a dialog that shows a QR code bitmap of the page, and its share button sends
        // the address through a chooser whose wrapped intent carries it as EXTRA_TEXT.
        browser.drawer(R.id.action_share)
        val share = latestDialog()!!
        assertNotNull((share.findViewById<ImageView>(R.id.qr_value)!!.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
        share.findViewById<View>(R.id.share_btn)!!.performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals("https://example.org/page", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Print hands the page to the print service, which this host has none of: it must not fail.
        share.findViewById<View>(R.id.pdf_btn)!!.performClick()

        // The desktop item's switch lives in the menu item's action view. Toggling the item checks
        // it, swaps in a desktop Linux user agent and reloads the page once, and toggling again
        // brings back a mobile agent.
        val desktop = browser.binding.navigationView.menu.findItem(R.id.action_desktop).actionView!!.findViewById<MaterialSwitch>(R.id.desktop_switch)
        // The reload count is read before the toggle so that exactly one added reload can be
        // asserted.
        val reloads = shadowOf(browser.binding.webView).reloadInvocations
        browser.drawer(R.id.action_desktop)
        assertTrue(desktop.isChecked)
        assertTrue(browser.binding.webView.settings.userAgentString.contains("X11; Linux x86_64"))
        assertEquals(reloads + 1, shadowOf(browser.binding.webView).reloadInvocations)
        browser.drawer(R.id.action_desktop)
        assertTrue(browser.binding.webView.settings.userAgentString.contains("Mobile Safari"))

        // Settings starts the app's SettingsActivity, the apps item starts a VIEW intent, and exit
        // opens a dialog titled with exit_dialog_title.
        browser.drawer(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        browser.drawer(R.id.action_apps)
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        browser.drawer(R.id.action_exit)
        assertEquals(app.getString(R.string.exit_dialog_title), shadowOf(latestDialog()).title)
    }

    @Test
    fun newTabHiddenWhenTabsAreOff() {
        // With enable_tabs turned off before the browser opens, its drawer hides the new tab item.
        prefs.edit().putBoolean("enable_tabs", false).commit()
        assertFalse(openBrowser().binding.navigationView.menu.findItem(R.id.action_newtab).isVisible)
    }

    @Test
    fun pageDialogsResolveTheResult() {
        val browser = openBrowser()
        val results = mutableListOf<String>()
        // Logs each resolved result as its class name, its confirmed flag and, for a prompt, the
        // entered text, so the order and values can be compared at the end.
        val receiver = JsResult.ResultReceiver { results += "${it.javaClass.simpleName}:${it.result}" + ((it as? JsPromptResult)?.stringResult ?: "") }
        browser.chrome.onJsAlert(browser.binding.webView, "https://example.org", "hello", JsResult(receiver))
        // Positive on the alert confirms it and adds JsResult:true.
        latestDialog()!!.click(DialogInterface.BUTTON_POSITIVE)
        val confirm = JsResult(receiver)
        browser.chrome.onJsConfirm(browser.binding.webView, "https://example.org", "sure?", confirm)
        // The cancelled confirm is checked through its shadow's flag and adds nothing to the
        // receiver's log, as the final list shows.
        latestDialog()!!.click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(shadowOf(confirm).wasCancelled())
        // The prompt's dialog shows an edit field filled with the default value, as the first
        // child of the AlertDialog's custom frame.
        browser.chrome.onJsPrompt(browser.binding.webView, "https://example.org", "name?", "Ada", JsPromptResult(receiver))
        val prompt = latestDialog()!!
        val field = prompt.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        assertEquals("Ada", field.text.toString())
        // Replacing the text before confirming must hand the new text to the page instead of the
        // default.
        field.setText("Grace")
        prompt.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("JsResult:true", "JsPromptResult:trueGrace"), results)
    }

    @Test
    fun pagePermissionsFollowTheApps() {
        val browser = openBrowser()
        val granted = mutableListOf<String>()
        // Builds a permission request for the given resources from a fixed origin; granted
        // collects what the page receives, and deny adds "denied".
        fun request(vararg resources: String) = object : PermissionRequest() {
            override fun getOrigin() = Uri.parse("https://example.org")
            override fun getResources() = arrayOf(*resources)
            override fun grant(resources: Array<String>) { granted += resources }
            override fun deny() { granted += "denied" }
        }
        // Records the origin only when geolocation is allowed.
        val geolocation = GeolocationPermissions.Callback { origin, allow, _ -> if (allow) granted += origin }
        // Before the app holds camera access, a video request first asks the system for CAMERA,
        // and a geolocation prompt asks for fine location.
        browser.chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        assertEquals(Manifest.permission.CAMERA, shadowOf(browser).lastRequestedPermission.requestedPermissions.single())
        browser.chrome.onGeolocationPermissionsShowPrompt("https://maps.example", geolocation)
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(browser).lastRequestedPermission.requestedPermissions.single())
        // Once the app holds all three permissions, page requests go through the app's own dialog,
        // titled with the origin.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION)
        // Camera, microphone and location reach the page's origin only once the user allows them.
        browser.chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE))
        assertEquals(emptyList<String>(), granted)
        assertEquals("https://example.org", shadowOf(latestDialog()).title)
        latestDialog()!!.click(DialogInterface.BUTTON_POSITIVE)
        // Negative on the audio-only request denies it.
        browser.chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
        latestDialog()!!.click(DialogInterface.BUTTON_NEGATIVE)
        // Protected media and MIDI sysex requests are granted without any dialog click.
        browser.chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
        browser.chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_MIDI_SYSEX))
        // The second geolocation prompt, with the permission now held, shows a dialog whose
        // positive button allows the origin.
        browser.chrome.onGeolocationPermissionsShowPrompt("https://maps.example", geolocation)
        latestDialog()!!.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE, "denied",
            PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID, PermissionRequest.RESOURCE_MIDI_SYSEX, "https://maps.example"), granted)
    }

    @Test
    fun popupAndFullscreen() {
        val browser = openBrowser()
        // onCreateWindow gets a WebViewTransport inside a message on the main looper; returning
        // true and giving the transport's view a PopupWebViewClient shows the popup was created.
        val transport = browser.binding.webView.WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper()), 0, transport)
        assertTrue(browser.chrome.onCreateWindow(browser.binding.webView, false, true, message))
        assertTrue(shadowOf(transport.webView).webViewClient is PopupWebViewClient)

        // A fullscreen custom view is added to the window's decor view and hides the page; hiding
        // it again hides that view and shows the page.
        val video = FrameLayout(browser)
        browser.chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { })
        assertEquals(browser.window.decorView, video.parent)
        assertEquals(View.GONE, browser.binding.webView.visibility)
        browser.chrome.onHideCustomView()
        assertEquals(View.GONE, video.visibility)
        assertEquals(View.VISIBLE, browser.binding.webView.visibility)
    }

    @Test
    fun fileChooserHandsThePickToThePage() {
        val browser = openBrowser()
        val picked = mutableListOf<List<Uri>?>()
        // Records each answer given to the page, with null for an answer that carries no files.
        val callback = ValueCallback<Array<Uri>?> { picked += it?.toList() }
        // This first call comes before the app holds the media permission, so it asks for
        // READ_MEDIA_IMAGES instead of opening a picker.
        browser.chrome.onShowFileChooser(browser.binding.webView, callback, null)
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(browser).lastRequestedPermission.requestedPermissions[0])
        // The page's chooser is released while the permission is asked for.
        assertEquals(listOf(null), picked)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

        val one = Uri.parse("content://media/1")
        val two = Uri.parse("content://media/2")
        // With the permission held, the picker is started for a result, wrapped in a chooser whose
        // EXTRA_INTENT is the actual GET_CONTENT request.
        browser.chrome.onShowFileChooser(browser.binding.webView, callback, null)
        var pick = shadowOf(browser).nextStartedActivityForResult
        // Any kind of file can be picked, several at a time.
        val picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("*/*", picker.type)
        // A single pick arrives as the result's data URI.
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(one))
        browser.chrome.onShowFileChooser(browser.binding.webView, callback, null)
        pick = shadowOf(browser).nextStartedActivityForResult
        // Several picks arrive in clipData, here two URIs, and reach the page in that order.
        val several = Intent().apply { clipData = ClipData.newRawUri("", one).apply { addItem(ClipData.Item(two)) } }
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, several)
        browser.chrome.onShowFileChooser(browser.binding.webView, callback, null)
        pick = shadowOf(browser).nextStartedActivityForResult
        // A cancelled pick hands null to the page, making the fourth expected answer.
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(null, listOf(one), listOf(one, two), null), picked)
    }

    @Test
    fun downloadAsksThenEnqueues() {
        val browser = openBrowser()
        // The download listener the browser set on its WebView, called directly as the engine
        // calls it on a download link.
        val listener = shadowOf(browser.binding.webView).downloadListener
        // The content disposition gives the file name report.pdf, which the confirm dialog shows
        // as its message.
        listener.onDownloadStart("https://example.org/files/report.pdf", "TestAgent/1.0", "attachment; filename=report.pdf", "application/pdf", 100L)
        val ask = latestDialog()!!
        assertEquals("report.pdf", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming enqueues exactly one DownloadManager request, carrying the page's user agent
        // and a cookie header, titled with the file name and saved under Download.
        ask.click(DialogInterface.BUTTON_POSITIVE)
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, manager.requestCount)
        // The shadow's static queueCounter is read by reflection as the id of the request just
        // enqueued.
        val request = shadowOf(manager.getRequest(ReflectionHelpers.getStaticField<Long>(ShadowDownloadManager::class.java, "queueCounter")))
        assertEquals("TestAgent/1.0", request.requestHeaders.single { it.first == "User-Agent" }.second)
        assertTrue(request.requestHeaders.any { it.first == "cookie" })
        assertEquals("report.pdf", request.title)
        assertTrue(request.destination.path!!.endsWith("Download/report.pdf"))
        // A Snackbar then reports that the download has started.
        assertEquals(app.getString(R.string.app_downloading_file), snackbarText(browser))

        // An ftp address, once confirmed, ends in the error Snackbar instead.
        listener.onDownloadStart("ftp://example.org/x.bin", "TestAgent/1.0", "", "application/octet-stream", 1L)
        latestDialog()!!.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.error_download), snackbarText(browser))
    }

    /**
     * Reads the newest Snackbar's text from the last SnackbarLayout child of the coordinator
     * layout, since earlier bars may still be attached.
     */
    private fun snackbarText(browser: BrowserActivity): String {
        val coordinator = browser.binding.coordinatorLayout
        val bar = (0 until coordinator.childCount).map { coordinator.getChildAt(it) }.last { it is Snackbar.SnackbarLayout }
        return bar.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
    }
}
