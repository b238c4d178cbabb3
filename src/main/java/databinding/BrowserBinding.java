/*
 * Holds the browser screen's views, each found once when the layout is inflated. The web view is
 * the WebEnginePrivate that back handling and the data wipe reach through binding.webView. getRoot
 * returns the same CoordinatorLayout that inflate produced.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji2.widget.EmojiEditText;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.quanoro.incognito.R;
import com.quanoro.lib.webengine.WebEnginePrivate;

/**
 * View binding of layout/browser.
 */
public final class BrowserBinding {
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayout rootLayout;
    public final LinearProgressIndicator progressIndicator;
    public final SwipeRefreshLayout swipeRefresh;
    public final WebEnginePrivate webView;
    public final ConstraintLayout bottomSheet;
    public final ImageView securityIcon;
    public final EmojiEditText urlField;
    public final NavigationView navigationView;

    private BrowserBinding(View root) {
        // The layout's root must be a CoordinatorLayout or this cast throws ClassCastException.
        coordinatorLayout = (CoordinatorLayout) root;
        rootLayout = root.findViewById(R.id.root_layout);
        progressIndicator = root.findViewById(R.id.progress_indicator);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        // Typed as WebEnginePrivate, so the view with this id must be that class; an id absent
        // from the layout leaves the field null.
        webView = root.findViewById(R.id.web_view);
        bottomSheet = root.findViewById(R.id.bottom_sheet);
        securityIcon = root.findViewById(R.id.security_icon);
        urlField = root.findViewById(R.id.url_field);
        navigationView = root.findViewById(R.id.navigation_view);
    }

    public static BrowserBinding inflate(LayoutInflater inflater) {
        // With a null parent the root stays detached until the caller attaches it.
        return new BrowserBinding(inflater.inflate(R.layout.browser, null, false));
    }

    public CoordinatorLayout getRoot() {
        return coordinatorLayout;
    }
}
