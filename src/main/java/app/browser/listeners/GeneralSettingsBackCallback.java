/*
 * Handles back presses on the general settings screen by finishing its activity. The callback
 * starts enabled, and both branches of the kind switch call finish, so kind does not change
 * behavior.
 */
package app.browser.listeners;

import androidx.activity.OnBackPressedCallback;

import com.quanoro.application.activity.GeneralSettingsActivity;

public final class GeneralSettingsBackCallback extends OnBackPressedCallback {
    public final int kind;
    public final GeneralSettingsActivity activity;

    public GeneralSettingsBackCallback(GeneralSettingsActivity generalSettingsActivity, int kind) {
        // true registers the callback enabled, so it intercepts back presses immediately.
        super(true);
        this.kind = kind;
        this.activity = generalSettingsActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        int kind = this.kind;
        GeneralSettingsActivity generalSettingsActivity = this.activity;
        switch (kind) {
            case 0:
                generalSettingsActivity.finish();
                return;
            default:
                generalSettingsActivity.finish();
                return;
        }
    }
}
