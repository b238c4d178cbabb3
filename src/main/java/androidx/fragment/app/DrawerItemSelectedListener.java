package androidx.fragment.app;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import app.session.internal.MultiHandler;

import com.google.android.material.navigation.NavigationView;

/**
 * Item listener of the browser's drawer: it holds the browser activity and the desktop switch, and hands each
 * selected item to the drawer's actions in MultiHandler.
 */
public final class DrawerItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
    public final Object activity;
    public final Object desktopSwitch;

    public DrawerItemSelectedListener(Object activity, Object desktopSwitch) {
        this.activity = activity;
        this.desktopSwitch = desktopSwitch;
    }

    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return new MultiHandler(0, this).onMenuItemSelected(null, item);
    }
}
