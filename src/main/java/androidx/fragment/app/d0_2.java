package androidx.fragment.app;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

/**
 * Back callback of the screens that register on the pressed dispatcher below API 33: kind 2 is the
 * launcher, 3 the app settings. Both only close their activity, as their API 33 callbacks do.
 */
public final class d0_2 extends OnBackPressedCallback {
    public final int a;
    public final Activity b;

    public d0_2(int a, Activity b) {
        super(true);
        this.a = a;
        this.b = b;
    }

    @Override
    public final void handleOnBackPressed() {
        this.b.finish();
    }
}
