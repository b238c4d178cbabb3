/*
 * Dialog button listener that closes its dialog when pressed: every kind, including the default
 * branch, just calls dismiss, and the index of the pressed button is never read.
 */
package app.browser.listeners;

import android.content.DialogInterface;

import com.quanoro.application.activity.AppSettingsActivity;
import com.quanoro.application.activity.BrowserActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogDismissListener(int kind) {
        // The kind is stored but changes nothing, since all branches act alike; any int is
        // accepted.
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.dismiss();
                return;
            case 3:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
