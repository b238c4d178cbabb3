package app.browser.listeners;

import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.session.internal.MultiHandler;

import com.google.android.material.navigation.NavigationBarView;
import com.quanoro.application.activity.BrowserActivity;

/**
 * Holds the browser activity as the bottom bar's item listener, whose actions MultiHandler type 28
 * holds, and as the pull-to-refresh listener, which reloads the page.
 */
public final class BrowserCallbacks implements NavigationBarView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    public final BrowserActivity browser;

    public BrowserCallbacks(BrowserActivity browserActivity) {
        this.browser = browserActivity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // The menu callback answers whether the item must stay unselected.
        return !new MultiHandler(28, this).onMenuItemSelected(null, item);
    }

    @Override
    public final void onRefresh() {
        browser.binding.webView.reload();
    }
}
