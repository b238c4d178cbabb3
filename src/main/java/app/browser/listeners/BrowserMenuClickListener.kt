/*
 * Runs one browser menu entry per listener instance: action, fixed at construction, decides what
 * every click does, and the page comes from the activity's WebView. The clicked view itself is
 * never read.
 */
package app.browser.listeners

import android.content.Context
import android.content.Intent
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.quanoro.application.activity.BrowserActivity
import com.quanoro.incognito.R

class BrowserMenuClickListener(
    val activity: BrowserActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // Share the current page URL
            0 -> {
                // Only the URL string is sent as plain text, so receiving apps get a link, not
                // page content.
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, activity.binding.webView.url)
                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        activity.getString(R.string.chooser_share_url)
                    )
                )
            }
            // Print the current page
            1 -> {
                val webView = activity.binding.webView
                val printManager =
                    activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
                val jobName: String = activity.getString(R.string.app_name)
                // The WebView renders its current page into the adapter, and the app name serves
                // as the print job name; an empty Builder leaves paper size and other settings to
                // the print dialog.
                val printAdapter = webView.createPrintDocumentAdapter(jobName)
                printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
            }
            2 -> {
                Snackbar.make(activity.binding.bottomSheet, "", Snackbar.LENGTH_LONG).dismiss()
            }
            else -> {
                Snackbar.make(activity.binding.bottomSheet, "", Snackbar.LENGTH_LONG).dismiss()
            }
        }
    }
}
