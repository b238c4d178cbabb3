package androidx.fragment.app;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import app.session.internal.MultiHandler;

import com.google.android.material.navigation.NavigationView;

/**
 * Item listener of the browser's drawer: it holds the browser activity (k) and the desktop switch
 * (l), and hands each selected item to the drawer's actions in MultiHandler.
 */
public final class f_2 implements NavigationView.OnNavigationItemSelectedListener {
    public final Object k;
    public final Object l;

    public f_2(Object k, Object l) {
        this.k = k;
        this.l = l;
    }

    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return new MultiHandler(0, this).onMenuItemSelected(null, item);
    }
}
