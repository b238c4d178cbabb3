/*
 * Starts a file download when the user presses a button on the download dialog; which button is
 * pressed does not matter, since which is ignored. onClick builds a DownloadManager request for
 * the URL that carries the page's cookies and user agent. It names the file from the URL,
 * Content-Disposition and MIME type, queues it into the public Downloads folder and confirms with
 * a snackbar. Any exception along that path shows an error snackbar instead.
 */
package app.browser.listeners

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.URLUtil
import com.quanoro.application.activity.BrowserActivity
import com.quanoro.incognito.R
import com.google.android.material.snackbar.Snackbar

class DownloadClickListener(
    private val url: String,
    private val mimeType: String,
    private val userAgent: String,
    private val contentDisposition: String,
    private val activity: BrowserActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        try {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimeType)
            // This copies the WebView's cookies for the URL, so the download manager's separate
            // request carries the same session as the page.
            val cookies = CookieManager.getInstance().getCookie(url)
            request.addRequestHeader("cookie", cookies)
            request.addRequestHeader("User-Agent", userAgent)
            request.setDescription("Downloading file...")
            request.setTitle(
                URLUtil.guessFileName(
                    url, contentDisposition, mimeType
                )
            )
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // guessFileName gets the same three arguments as for the title, so the notification
            // title and the saved file name match.
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimeType)
            )
            val dm = activity.activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The id returned by enqueue is not kept, so this class does no further tracking once
            // the system service takes over.
            dm.enqueue(request)
               activity.binding.let {

                   // The success and error snackbars differ only in their text and in the code
                   // passed to BrowserMenuClickListener (2 here, 3 below). Both are anchored to
                   // rootLayout.
                   Snackbar.make(it.coordinatorLayout, activity.getString(R.string.app_downloading_file), Snackbar.LENGTH_LONG)
                       .setAction(
                           activity.getString(R.string.button_snackbar_delete),
                           BrowserMenuClickListener(
                               activity,
                               2
                           )
                       )
                       .setAnchorView(it.rootLayout).show()

               }
        } catch (e: Exception) {
            //Sending error message to user
            activity.binding.let {
            // An exception from parsing, building or queueing the request shows this snackbar
            // instead of the success one.
            Snackbar
                .make(it.coordinatorLayout, activity.getString(R.string.error_download), Snackbar.LENGTH_LONG)
                .setAction(activity.getString(R.string.button_snackbar_delete), BrowserMenuClickListener(activity, 3))
                .setAnchorView(it.rootLayout)
                .show()
            }
        }
    }
}
