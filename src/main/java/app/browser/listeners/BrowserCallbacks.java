package app.browser.listeners;

import com.quanoro.application.activity.BrowserActivity;

import webclient.BrowserWebClient;

import chrome.BrowserChromeClient;

/**
 * Holds the browser activity for both the chrome client and web client interfaces. It declares no
 * methods of its own.
 */
public final class BrowserCallbacks implements BrowserChromeClient, BrowserWebClient {
    public final BrowserActivity browser;

    public BrowserCallbacks(BrowserActivity browserActivity) {
        this.browser = browserActivity;
    }
}
