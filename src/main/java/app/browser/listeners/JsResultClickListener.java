/*
 * Settles a pending page JavaScript dialog when one of its buttons is tapped: the dialog is
 * dismissed, then the stored JsResult is cancelled for actionId 0 or 2 and confirmed for 1 or any
 * other value.
 */
package app.browser.listeners;

import android.content.DialogInterface;
import android.webkit.JsResult;

import kotlin.jvm.internal.Intrinsics;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final JsResult result;

    public JsResultClickListener(JsResult result, int actionId) {
        this.actionId = actionId;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is ignored and only actionId decides, so two ids map to each outcome; the page's
        // script stays waiting until confirm or cancel is called.
        switch (this.actionId) {
            case 0:
                JsResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                dialog.dismiss();
                result.cancel();
                return;
            case 1:
            JsResult result2 = this.result;
            Intrinsics.checkNotNullParameter(result2, "$result");
            dialog.dismiss();
            result2.confirm();
            return;
            case 2:
            JsResult result3 = this.result;
            Intrinsics.checkNotNullParameter(result3, "$result");
            dialog.dismiss();
            result3.cancel();
            return;
            default:
            JsResult result4 = this.result;
            Intrinsics.checkNotNullParameter(result4, "$result");
            dialog.dismiss();
            result4.confirm();
            return;
        }
    }
}
