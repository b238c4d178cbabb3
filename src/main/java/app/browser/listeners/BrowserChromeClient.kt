/*
 * Connects a WebView's browser-level events to the hosting BrowserActivity, reading and changing
 * the activity's binding views, window and dialogs. Page events (progress, popups, JavaScript
 * dialogs, fullscreen video, file pickers) are answered at once. For location, microphone and
 * camera, a site gets access only through two gates. First the app must hold the Android runtime
 * permission; when it is missing, it is requested and the page is reloaded. Then askUser asks the
 * user about the page's origin. customView carries the fullscreen view from onShowCustomView to
 * onHideCustomView.
 */
package app.browser.listeners

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quanoro.application.activity.BrowserActivity
import com.quanoro.incognito.R

/**
 * activity supplies the binding views, window and dialog context used by every callback; besides
 * it the client keeps only customView as state.
 */
class BrowserChromeClient(val activity: BrowserActivity) : WebChromeClient() {

    /**
     * The page's fullscreen view while one is shown; onHideCustomView only hides it, and the next
     * onShowCustomView removes it from the decor view.
     */
    var customView: View? = null

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Shown on every update and hidden once progress reaches 100; for updates 30, 80, 100 it
        // is shown three times and hidden after the last.
        activity.binding.progressIndicator.show()
        activity.binding.progressIndicator.progress = newProgress
        if (newProgress == 100) activity.binding.progressIndicator.hide()
        // The field follows the activity's main WebView URL, not the view passed in, and is
        // rewritten on each progress step.
        activity.binding.urlField.setText(activity.binding.webView.url)
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // The popup WebView becomes a child of the requesting view and is handed back through the
        // transport before sendToTarget, so WebView can load the new window into it.
        val newWebView = WebView(view!!.context).also { view.addView(it) }
        (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
        resultMsg.sendToTarget()
        val popupWebViewClient = PopupWebViewClient(activity, 0)
        // The client is set after sendToTarget; returning true tells WebView that a window was
        // created.
        newWebView.webViewClient = popupWebViewClient
        return true
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // Site location is offered only once the app holds fine location; the answer is passed
        // with retain false, so the choice is not remembered for the origin.
        if (ContextCompat.checkSelfPermission(
                activity.activity as Activity,
                ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            askUser(origin, R.string.site_location_msg) { allow -> callback.invoke(origin, allow, false) }
        } else {
            // The runtime request is asynchronous, so the reload below runs straight away rather
            // than after the user answers; 101 is the request code reported back with the result.
            ActivityCompat.requestPermissions(
                activity.activity!!,
                arrayOf(ACCESS_FINE_LOCATION),
                101
            )
            activity.binding.webView.reload()
        }
    }

    override fun onHideCustomView() {
        // Expects onShowCustomView to have set customView, otherwise the !! throws; the view is
        // hidden but stays attached to the decor view.
        customView!!.visibility = View.GONE
        activity.binding.webView.visibility = View.VISIBLE
        activity.apply {
            // Sets short-edges cutout mode and brings back the system bars that onShowCustomView
            // hid.
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            ViewCompat.getWindowInsetsController(window.decorView)
                ?.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * Not cancelable, so the script waiting on result is released only through one of the two
     * buttons; returning true tells WebView not to show its own dialog.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        MaterialAlertDialogBuilder(activity.activity).apply {
            setTitle(url)
            setMessage(message)
            setCancelable(false)
            setNegativeButton(android.R.string.cancel, JsResultClickListener(result, 2))
            setPositiveButton(android.R.string.ok, JsResultClickListener(result, 3))
        }.show()
        return true
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        // Same dialog shape as onJsAlert, with the buttons answering the page's confirm() through
        // JsResultClickListener given codes 0 and 1.
        MaterialAlertDialogBuilder(activity.activity).apply {
            setTitle(url)
            setMessage(message)
            setCancelable(false)
            setNegativeButton(android.R.string.cancel, JsResultClickListener(result, 0))
            setPositiveButton(android.R.string.ok, JsResultClickListener(result, 1))
        }.show()
        return true
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult
    ): Boolean {
        // The field starts with the page's default text, and OK hands back what it holds.
        val input = EditText(activity).apply { setText(defaultValue) }
        MaterialAlertDialogBuilder(activity.activity).apply {
            setTitle(url)
            setMessage(message)
            setView(input)
            setCancelable(false)
            setNegativeButton(android.R.string.cancel, PromptResultClickListener(result, 0, input))
            // Both buttons get the same EditText, so cancel and OK see identical text.
            setPositiveButton(android.R.string.ok, PromptResultClickListener(result, 1, input))
        }.show()
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        // Each resource of the request is looked at; microphone and camera go to the page only
        // once the user allows them for its origin.
        val granted = ArrayList<String>()
        // Any resource string not matched below is skipped and never granted.
        for (requestedResource in request.resources) {
            when (requestedResource) {
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        granted += requestedResource
                    } else {
                        // Without the app permission the resource stays out of granted, the system
                        // request (code 200) starts and the page reloads at once, without waiting
                        // for the answer.
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(RECORD_AUDIO),
                            200
                        )
                        activity.binding.webView.reload()
                    }
                }
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        granted += requestedResource
                    } else {
                        // Same path as audio, for the camera with request code 201.
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(CAMERA),
                            201
                        )
                        activity.binding.webView.reload()
                    }
                }
                // Protected media IDs and MIDI sysex need no app permission and no dialog.
                PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID -> {
                    granted += requestedResource
                }
                PermissionRequest.RESOURCE_MIDI_SYSEX -> {
                    granted += requestedResource
                }
            }
        }
        // With nothing collected, the request is neither granted nor denied here.
        if (granted.isEmpty()) return
        // Example: audio plus protected media, with RECORD_AUDIO held, puts both in granted. Audio
        // is present, so the user is asked; OK grants both, and cancel denies the whole request.
        // Protected media alone is granted without asking.
        if (granted.none { it == PermissionRequest.RESOURCE_AUDIO_CAPTURE || it == PermissionRequest.RESOURCE_VIDEO_CAPTURE }) {
            request.grant(granted.toTypedArray())
        } else {
            askUser(request.origin.toString(), R.string.site_capture_msg) { allow ->
                if (allow) request.grant(granted.toTypedArray()) else request.deny()
            }
        }
    }

    /** Asks the user whether the page's origin may have what it asked for. */
    private fun askUser(origin: String, message: Int, answer: (Boolean) -> Unit) {
        // message is a string resource id resolved here; back and outside touch cannot close the
        // dialog, so answer gets true from OK and false from cancel.
        MaterialAlertDialogBuilder(activity.activity).apply {
            setTitle(origin)
            setMessage(activity.getString(message))
            setCancelable(false)
            setNegativeButton(android.R.string.cancel) { _, _ -> answer(false) }
            setPositiveButton(android.R.string.ok) { _, _ -> answer(true) }
        }.show()
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // The WebView is hidden while the page's fullscreen view covers the decor view.
        activity.binding.webView.visibility = View.GONE
        // Removing the earlier view first keeps at most one custom view attached when shows
        // repeat.
        if (customView != null) {
            ((activity.window.decorView) as FrameLayout).removeView(customView)
        }
        customView = view
        (activity.window.decorView as FrameLayout).addView(
            customView,
            FrameLayout.LayoutParams(-1, -1)
        )
        // The view fills the decor view (-1 is MATCH_PARENT for width and height), is drawn on a
        // hardware layer over black, and keeps system bars hidden until onHideCustomView; a null
        // view makes the !! throw.
        customView!!.visibility = View.VISIBLE
        customView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        customView!!.setBackgroundColor(activity.getColor(R.color.black))
        ViewCompat.getWindowInsetsController(activity.window.decorView)
            ?.hide(WindowInsetsCompat.Type.systemBars())
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // The picker is gated by READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on, and by
        // WRITE_EXTERNAL_STORAGE before it.
        val hostActivity = activity.activity as Activity
        val isPermissionGranted =
            if (SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                ContextCompat.checkSelfPermission(
                    hostActivity,
                    READ_MEDIA_IMAGES
                ) == PackageManager.PERMISSION_GRANTED
            else ContextCompat.checkSelfPermission(
                hostActivity,
                WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED

        if (isPermissionGranted) {
            // A still-pending callback from an earlier chooser gets null before being replaced,
            // since WebView waits on each callback until it receives a value.
            activity.binding.webView.filePathCallback?.onReceiveValue(null)
            activity.binding.webView.filePathCallback = filePathCallback
            val requestCode = activity.binding.webView.fileChooserRequestCode
            if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The photo picker takes media types alone, so any file is chosen through the
                // document picker, several at a time.
                val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    type = "*/*"
                }
                activity.startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    requestCode
                )
            } else {
                // Before Android 13 the same picker opens without EXTRA_ALLOW_MULTIPLE, so a
                // single file is chosen.
                val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "*/*"
                }
                activity.startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    requestCode
                )
            }
        } else {
            // The page's chooser is answered (nothing picked), so that later ones still open.
            filePathCallback?.onReceiveValue(null)
            if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Asks for both image and video access, while only images were checked above; both
                // branches use request code 102 and reload the page without waiting.
                ActivityCompat.requestPermissions(
                    activity.activity!!,
                    arrayOf(
                        READ_MEDIA_IMAGES,
                        READ_MEDIA_VIDEO
                    ),
                    102
                )
            } else {
                ActivityCompat.requestPermissions(
                    activity.activity!!,
                    arrayOf(WRITE_EXTERNAL_STORAGE),
                    102
                )
            }
            activity.binding.webView.reload()
        }
        // True in both branches, so WebView never shows its own chooser.
        return true
    }
}
