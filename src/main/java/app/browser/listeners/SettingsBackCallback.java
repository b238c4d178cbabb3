/*
 * Back-press handler for the settings screen that finishes the host activity on every press; both
 * branches of the kind switch do the same thing.
 */
package app.browser.listeners;

import androidx.activity.OnBackPressedCallback;

import com.quanoro.application.activity.SettingsActivity;

public final class SettingsBackCallback extends OnBackPressedCallback {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsBackCallback(SettingsActivity settingsActivity, int kind) {
        // True enables the callback at once, so registering it is enough to make it take back
        // presses.
        super(true);
        this.kind = kind;
        this.activity = settingsActivity;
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
