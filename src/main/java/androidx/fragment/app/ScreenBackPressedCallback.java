package androidx.fragment.app;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

/**
 * Back callback of the screens that register on the pressed dispatcher below API 33: kind 2 is the
 * launcher, 3 the app settings. Both only close their activity, as their API 33 callbacks do.
 */
public final class ScreenBackPressedCallback extends OnBackPressedCallback {
    public final int kind;
    public final Activity activity;

    public ScreenBackPressedCallback(int kind, Activity activity) {
        super(true);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        this.activity.finish();
    }
}
