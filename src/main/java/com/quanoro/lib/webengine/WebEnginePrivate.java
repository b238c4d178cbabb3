package com.quanoro.lib.webengine;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The WebView of the private browser and the setup pages. It records the addresses it is asked to
 * load, switches cookies through the process-wide CookieManager and holds the page's pending file
 * chooser callback until the picker returns.
 */
public class WebEnginePrivate extends WebView {
    public final int fileChooserRequestCode = 1;
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;
    public final Set<String> visitedUrls = new LinkedHashSet<>();

    public WebEnginePrivate(Context context) {
        super(context);
    }

    public WebEnginePrivate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    @Override
    public void loadUrl(String url) {
        visitedUrls.add(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        visitedUrls.add(url);
        super.loadUrl(url, additionalHttpHeaders);
    }
}
