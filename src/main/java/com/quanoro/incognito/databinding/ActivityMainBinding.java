/*
 * Holds the app bar and toolbar of layout/activity_main, each looked up once at construction; an
 * id missing from the layout leaves its field null.
 */
package com.quanoro.incognito.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.quanoro.incognito.R;

/**
 * View binding of layout/activity_main.
 */
public final class ActivityMainBinding {
    private final View root;
    public final AppBarLayout appbar;
    public final MaterialToolbar toolbar;

    private ActivityMainBinding(View root) {
        this.root = root;
        appbar = root.findViewById(R.id.appbar);
        toolbar = root.findViewById(R.id.toolbar);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The null parent leaves the root detached, so the caller must attach it, such as through
        // setContentView(getRoot()).
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public View getRoot() {
        return root;
    }
}
