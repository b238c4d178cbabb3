package q4;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Stands for Material's {@link MaterialAlertDialogBuilder} under its shrunk name: s sets the title,
 * n the message, m cancelable, o the negative and q the positive button, k shows the dialog.
 */
public final class b_2 extends MaterialAlertDialogBuilder {
    public b_2(Context context) {
        super(context);
    }

    public final void s(CharSequence title) {
        setTitle(title);
    }

    public final void n(CharSequence message) {
        setMessage(message);
    }

    public final void m(boolean cancelable) {
        setCancelable(cancelable);
    }

    public final void o(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(textId, listener);
    }

    public final void q(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
    }

    public final void k() {
        show();
    }
}
