/*
 * Reacts to WebView download starts according to a mode fixed per instance. In mode 0 it only
 * guesses a file name and shows nothing. For any other mode it shows a dialog on the WebView's
 * activity with the guessed file name, and confirming passes the download details to a click
 * listener.
 */
package app.downloads;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import app.browser.listeners.DownloadClickListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quanoro.application.activity.BrowserActivity;
import com.quanoro.incognito.R;

/**
 * Handles WebView download starts for a single engine mode, fixed at construction. The private
 * engine asks before a file is downloaded.
 */
public final class DownloadStartListener implements DownloadListener {
    // 0 for the regular engine, anything else for the private one
    public final int mode;
    public final WebView target;

    /**
     * The mode is not validated, so every nonzero value takes the prompting path.
     */
    public DownloadStartListener(WebView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        switch (mode) {
            case 0:
                URLUtil.guessFileName(url, contentDisposition, mimetype);
                break;
            default:
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                // The WebView's context must be a BrowserActivity, or this cast throws
                // ClassCastException.
                BrowserActivity activity = (BrowserActivity) target.getContext();
                // The MIME type is passed before the user agent here. The cancel button has a null
                // listener, so it only dismisses the dialog.
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.download_dialog_title)
                        .setMessage(fileName)
                        .setPositiveButton(R.string.download_dialog_download, new DownloadClickListener(url, mimetype, userAgent, contentDisposition, activity))
                        .setNegativeButton(R.string.exit_dialog_cancel, null)
                        .show();
                break;
        }
    }
}
