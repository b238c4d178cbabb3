/*
 * Handles clicks for several unrelated views through one listener class: the kind picks both how
 * the target object is cast and what the click does. The target must be of the type its kind
 * expects, or the cast throws ClassCastException on the first click. Kinds 0 to 2 start another
 * screen from an activity or fragment, kinds 4 and 5 act on input widgets, and any other kind
 * toggles password masking.
 */
package app.browser.listeners;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.BrowserActivity;
import com.quanoro.application.activity.BugReportActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.application.fragment.IncognitoFragment;
import com.google.android.material.datepicker.m_2;

import endicon.ClearableInput;
import endicon.ItemHolder;
import endicon.PasswordToggle;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        Object target = this.target;
        switch (kind) {
            case 0:
                AboutActivity host = (AboutActivity) target;
                Intrinsics.checkNotNullParameter(host, "this$0");
                // Uses the activity's own context field as the intent's package context.
                host.startActivity(new Intent(host.context, BugReportActivity.class));
                break;
            case 1:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                settingsActivity.startActivity(new Intent(settingsActivity, AppBaseActivity.class));
                break;
            case 2:
                IncognitoFragment fragment = (IncognitoFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.startActivity(new Intent(fragment.getContext(), BrowserActivity.class).addFlags(402653184));
                break;
            case 3:
                m_2 picker = (m_2) target;
                picker.b0();
                throw null;
            case 4:
                ClearableInput clearableInput = (ClearableInput) target;
                EditText editText = clearableInput.editText;
                // If there is no edit text, the click does nothing; otherwise the text is emptied
                // in place and refresh runs so the widget reflects the cleared text.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearableInput.refresh();
                    break;
                }
                break;
            case 5:
                ((ItemHolder) target).update();
                break;
            default:
                PasswordToggle toggle = (PasswordToggle) target;
                TextView textView = toggle.textView;
                if (textView != null) {
                    // The cursor end is read before the swap and set back afterwards, so the caret
                    // keeps its place; getSelectionEnd gives -1 when there is no selection, and
                    // the check below skips that case.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = toggle.textView;
                    // Text that is not masked (any other transformation, or none) becomes masked
                    // with the shared PasswordTransformationMethod; masked text is shown plain by
                    // clearing the method.
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        toggle.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        toggle.textView.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        toggle.textView.setSelection(selectionEnd);
                    }
                    toggle.refresh();
                    break;
                }
                break;
        }
    }
}
