/*
 * Back-press handler for the about screen: once registered, it finishes the host activity on every
 * back press, whatever kind it holds.
 */
package app.browser.listeners;

import androidx.activity.OnBackPressedCallback;

import com.quanoro.application.activity.AboutActivity;

public final class AboutBackCallback extends OnBackPressedCallback {
    public final int kind;
    public final AboutActivity activity;

    public AboutBackCallback(AboutActivity aboutActivity, int kind) {
        // Passing true enables the callback when it is created, so it takes the back press from
        // the start.
        super(true);
        this.kind = kind;
        this.activity = aboutActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
