/*
 * Recolors the status bar and toolbar of five settings-style screens as their collapsing app bar
 * scrolls. AppBarLayout calls onOffsetChanged with a vertical offset that is 0 when the bar is
 * fully expanded and grows negative as it collapses; the listener compares the offset's magnitude
 * with the bar's total scroll range. Only at exact full collapse do the status bar and toolbar
 * both take the theme's surface color; at every other offset both are set transparent. The kind
 * chosen at construction fixes which activity class the host is cast to, so host and kind must
 * match.
 */
package app.browser.listeners;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.AppSettingsActivity;
import com.quanoro.application.activity.BugReportActivity;
import com.quanoro.application.activity.GeneralSettingsActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.incognito.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import kotlin.jvm.internal.Intrinsics;


public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * 0 is the about screen, 1 app settings, 2 bug report, 3 general settings, and any other value
     * the settings screen; a host of another class throws ClassCastException on the first scroll.
     */
    public final int kind;
    public final AppCompatActivity host;
    /**
     * The scroll range is read from this stored bar, not from the bar passed to the callback; the
     * two are the same object when the listener is added to this bar.
     */
    public final AppBarLayout appBar;
    /**
     * Kinds other than 1 cast this to MaterialToolbar before use; kind 1 only needs it as a plain
     * View.
     */
    public final Toolbar toolbar;

    public AppBarOffsetListener(AppCompatActivity host, AppBarLayout appBarLayout, Toolbar toolbar, int kind) {
        this.kind = kind;
        this.host = host;
        this.appBar = appBarLayout;
        this.toolbar = toolbar;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        Activity activity;
        View view;
        switch (this.kind) {
            case 0:
                AboutActivity aboutActivity = (AboutActivity) this.host;
                MaterialToolbar materialToolbar = (MaterialToolbar) this.toolbar;
                Intrinsics.checkNotNullParameter(aboutActivity, "this$0");
                Window window = aboutActivity.getWindow();
                Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
                // Example: with a scroll range of 300, an offset of -300 matches and the surface
                // color is set; at -299 the bar is not fully collapsed and the transparent branch
                // runs. A range of 0 matches at offset 0, so a bar that cannot scroll always shows
                // the surface color.
                if (Math.abs(offset) == this.appBar.getTotalScrollRange()) {
                    // The status bar color is set first, then the toolbar background; both are
                    // resolved from the same color resource through this activity as context.
                    window.setStatusBarColor(ContextCompat.getColor(aboutActivity, R.color.md_theme_surface));
                    materialToolbar.setBackgroundColor(ContextCompat.getColor(aboutActivity, R.color.md_theme_surface));
                    return;
                }
                // Any offset short of full collapse, including 0 when the bar is expanded, sets
                // both to the framework's transparent color.
                window.setStatusBarColor(ContextCompat.getColor(aboutActivity, android.R.color.transparent));
                materialToolbar.setBackgroundColor(ContextCompat.getColor(aboutActivity, android.R.color.transparent));
                return;
            case 1:
                AppSettingsActivity appSettingsActivity = (AppSettingsActivity) this.host;
                Intrinsics.checkNotNullParameter(appSettingsActivity, "this$0");
                Window window2 = appSettingsActivity.getWindow();
                Intrinsics.checkNotNullExpressionValue(window2, "getWindow(...)");
                // Same test as kind 0; this branch writes the toolbar through a View local, so no
                // MaterialToolbar cast is needed.
                if (Math.abs(offset) == this.appBar.getTotalScrollRange()) {
                    window2.setStatusBarColor(ContextCompat.getColor(appSettingsActivity, R.color.md_theme_surface));
                    view = this.toolbar;
                    activity = appSettingsActivity;
                    view.setBackgroundColor(ContextCompat.getColor(activity, R.color.md_theme_surface));
                    return;
                }
                window2.setStatusBarColor(ContextCompat.getColor(appSettingsActivity, android.R.color.transparent));
                view = this.toolbar;
                activity = appSettingsActivity;
                view.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
                return;
            case 2:
                BugReportActivity bugReportActivity = (BugReportActivity) this.host;
                MaterialToolbar materialToolbar2 = (MaterialToolbar) this.toolbar;
                Intrinsics.checkNotNullParameter(bugReportActivity, "this$0");
                Window window3 = bugReportActivity.getWindow();
                Intrinsics.checkNotNullExpressionValue(window3, "getWindow(...)");
                // Same rule as kind 0, for the bug report screen.
                if (Math.abs(offset) == this.appBar.getTotalScrollRange()) {
                    window3.setStatusBarColor(ContextCompat.getColor(bugReportActivity, R.color.md_theme_surface));
                    materialToolbar2.setBackgroundColor(ContextCompat.getColor(bugReportActivity, R.color.md_theme_surface));
                    return;
                }
                window3.setStatusBarColor(ContextCompat.getColor(bugReportActivity, android.R.color.transparent));
                materialToolbar2.setBackgroundColor(ContextCompat.getColor(bugReportActivity, android.R.color.transparent));
                return;
            case 3:
                GeneralSettingsActivity generalSettingsActivity = (GeneralSettingsActivity) this.host;
                MaterialToolbar materialToolbar3 = (MaterialToolbar) this.toolbar;
                Intrinsics.checkNotNullParameter(generalSettingsActivity, "this$0");
                Window window4 = generalSettingsActivity.getWindow();
                Intrinsics.checkNotNullExpressionValue(window4, "getWindow(...)");
                // Same rule as kind 0, for the general settings screen.
                if (Math.abs(offset) == this.appBar.getTotalScrollRange()) {
                    window4.setStatusBarColor(ContextCompat.getColor(generalSettingsActivity, R.color.md_theme_surface));
                    materialToolbar3.setBackgroundColor(ContextCompat.getColor(generalSettingsActivity, R.color.md_theme_surface));
                    return;
                }
                window4.setStatusBarColor(ContextCompat.getColor(generalSettingsActivity, android.R.color.transparent));
                materialToolbar3.setBackgroundColor(ContextCompat.getColor(generalSettingsActivity, android.R.color.transparent));
                return;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) this.host;
                MaterialToolbar materialToolbar4 = (MaterialToolbar) this.toolbar;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                Window window5 = settingsActivity.getWindow();
                Intrinsics.checkNotNullExpressionValue(window5, "getWindow(...)");
                // Same rule for the settings screen, reached by every kind above 3 or below 0.
                if (Math.abs(offset) == this.appBar.getTotalScrollRange()) {
                    window5.setStatusBarColor(ContextCompat.getColor(settingsActivity, R.color.md_theme_surface));
                    materialToolbar4.setBackgroundColor(ContextCompat.getColor(settingsActivity, R.color.md_theme_surface));
                    return;
                }
                window5.setStatusBarColor(ContextCompat.getColor(settingsActivity, android.R.color.transparent));
                materialToolbar4.setBackgroundColor(ContextCompat.getColor(settingsActivity, android.R.color.transparent));
                return;
        }
    }
}
