/*
 * Answers a page's JavaScript prompt from a button tap, dismissing the dialog and then settling
 * the JsPromptResult it was built with.
 */
package app.browser.listeners;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

/**
 * actionId 0 cancels the prompt and any other value confirms it with the text entered in input.
 */
public final class PromptResultClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final JsPromptResult result;
    public final EditText input;

    public PromptResultClickListener(JsPromptResult result, int actionId, EditText input) {
        this.actionId = actionId;
        this.result = result;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The local is typed as JsResult, which is enough for cancel; confirm with a string exists
        // only on JsPromptResult, so that branch calls it on the field.
        JsResult result = this.result;
        switch (actionId) {
            case 0 :
            Intrinsics.checkNotNullParameter(result, "$result");
            dialog.dismiss();
            result.cancel();
            return;
            default :
            Intrinsics.checkNotNullParameter(result, "$result");
            dialog.dismiss();
            // The text is read at tap time, so the page gets whatever the EditText holds when the
            // button is pressed.
            this.result.confirm(input.getText().toString());
            return;
        }
    }
}
