package app.downloads;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

/**
 * Handles WebView download starts for a single engine mode, fixed at construction.
 */
public final class DownloadStartListener implements DownloadListener {
    // 0 for the regular engine, anything else for the private one
    public final int mode;
    public final WebView target;

    public DownloadStartListener(WebView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only mode 0 takes the regular branch; every other value, negative included, goes to the
        // default branch.
        switch (mode) {
            case 0:
                URLUtil.guessFileName(url, contentDisposition, mimetype);
                break;
            default:
                URLUtil.guessFileName(url, contentDisposition, mimetype);
                break;
        }
    }
}
