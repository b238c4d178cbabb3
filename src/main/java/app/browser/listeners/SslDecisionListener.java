/*
 * Hands the choice made on an SSL error dialog to the SslErrorHandler it was built with.
 */
package app.browser.listeners;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Button of the SSL error dialog: kind 0 cancels the load, 1 proceeds.
 */
public final class SslDecisionListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;
    public final int kind;

    public SslDecisionListener(SslErrorHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only 1 proceeds; every other kind, not just 0, cancels the load.
        if (kind == 1) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }
}
