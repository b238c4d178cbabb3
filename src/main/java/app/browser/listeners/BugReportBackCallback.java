/*
 * Handles back presses on the bug report screen by finishing its activity. The callback starts
 * enabled, and every kind value ends in finish.
 */
package app.browser.listeners;

import androidx.activity.OnBackPressedCallback;

import com.quanoro.application.activity.BugReportActivity;

public final class BugReportBackCallback extends OnBackPressedCallback {
    public final int kind;
    public final BugReportActivity activity;

    public BugReportBackCallback(BugReportActivity bugReportActivity, int kind) {
        // Passing true enables the callback at once, so it takes back presses as soon as it is
        // registered.
        super(true);
        this.kind = kind;
        this.activity = bugReportActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        int kind = this.kind;
        BugReportActivity bugReportActivity = this.activity;
        switch (kind) {
            case 0:
                bugReportActivity.finish();
                return;
            default:
                bugReportActivity.finish();
                return;
        }
    }
}
