package listeners;

import android.webkit.ValueCallback;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.quanoro.application.activity.BrowserActivity;

/**
 * Result of starting Safe Browsing: once it has started, the browser's engine checks the pages it
 * loads against it.
 */
public final class SafeBrowsingCallback implements ValueCallback<Boolean> {
    public final BrowserActivity activity;

    public SafeBrowsingCallback(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Boolean started) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.SAFE_BROWSING_ENABLE)) {
            WebSettingsCompat.setSafeBrowsingEnabled(activity.binding.webView.getSettings(), started);
        }
    }
}
