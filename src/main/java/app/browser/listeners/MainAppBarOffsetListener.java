/*
 * Switches the main screen's status bar and toolbar colors as its app bar scrolls. On each offset
 * change it compares how far the bar has moved with the bar's total scroll range. At full collapse
 * both take the theme surface color; otherwise both go transparent. The activity's binding must be
 * set before the first callback, or the listener throws.
 */
package app.browser.listeners;

import android.view.Window;

import androidx.core.content.ContextCompat;

import com.quanoro.application.activity.MainActivity;
import com.quanoro.incognito.R;
import com.quanoro.incognito.databinding.ActivityMainBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import kotlin.jvm.internal.Intrinsics;

public final class MainAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final MainActivity activity;

    /**
     * The bar whose scroll range is compared; it is captured at construction, and the appBarLayout
     * parameter of onOffsetChanged is not read.
     */
    public final AppBarLayout appBarLayout;

    public MainAppBarOffsetListener(MainActivity mainActivity, AppBarLayout appBarLayout) {
        this.activity = mainActivity;
        this.appBarLayout = appBarLayout;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Window window = mainActivity.getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
        // Fully collapsed app bar gets an opaque status bar and toolbar
        if (Math.abs(offset) == this.appBarLayout.getTotalScrollRange()) {
            window.setStatusBarColor(ContextCompat.getColor(mainActivity.activity, R.color.md_theme_surface));
            ActivityMainBinding binding = mainActivity.binding;
            if (binding != null) {
                ((MaterialToolbar) binding.toolbar).setBackgroundColor(ContextCompat.getColor(mainActivity.activity, R.color.md_theme_surface));
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        // Any state short of full collapse, including offset 0, sets both back to transparent.
        window.setStatusBarColor(ContextCompat.getColor(mainActivity.activity, android.R.color.transparent));
        ActivityMainBinding binding2 = mainActivity.binding;
        if (binding2 != null) {
            ((MaterialToolbar) binding2.toolbar).setBackgroundColor(ContextCompat.getColor(mainActivity.activity, android.R.color.transparent));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
