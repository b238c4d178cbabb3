package app.browser.listeners;

import androidx.activity.OnBackPressedCallback;

import com.quanoro.application.activity.BugReportActivity;

/**
 * Back handling for BugReportActivity. The same activity is finished whatever kind is given.
 */
public final class BugReportBackCallback extends OnBackPressedCallback {
    public final int activity;
    public final BugReportActivity bugReportactivity;

    public BugReportBackCallback(BugReportActivity bugReportActivity, int kind) {
        super(true);
        this.activity = kind;
        this.bugReportactivity = bugReportActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        int kind = this.activity;
        BugReportActivity bugReportActivity = this.bugReportactivity;
        switch (kind) {
            case 0:
                // Both branches finish the activity, so kind has no effect here.
                bugReportActivity.finish();
                return;
            default:
                bugReportActivity.finish();
                return;
        }
    }
}
