/*
 * Handles the three buttons of the setup screen: kind 0 shows the privacy policy and kind 1 the
 * terms of use in the screen's embedded web view, and any other kind finishes setup. Finishing
 * stores the setup-done flag, starts the launcher with fixed flags, closes the setup task and
 * drops the handler's pending work.
 */
package app.browser.listeners;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.SetupActivity;
import com.quanoro.lib.webengine.WebEnginePrivate;

import databinding.SetupBinding;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.AppPrefs;

public final class SetupClickListener implements View.OnClickListener {
    public final int kind;
    public final SetupActivity activity;

    public SetupClickListener(SetupActivity setupActivity, int kind) {
        this.kind = kind;
        this.activity = setupActivity;
    }

    @Override
    public final void onClick(View view) {
        int i2 = this.kind;
        SetupActivity setupActivity = this.activity;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(setupActivity, "this$0");
                SetupBinding binding = setupActivity.binding;
                // The binding, both URLs and the handler are late-initialized fields of the
                // activity; reading one before it is set throws
                // UninitializedPropertyAccessException, and nothing is loaded.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                WebEnginePrivate webView = binding.webView;
                String url = setupActivity.privacyPolicyUrl;
                if (url == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("privacyPolicyUrl");
                    throw null;
                }
                webView.loadUrl(url);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(setupActivity, "this$0");
                SetupBinding binding2 = setupActivity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                WebEnginePrivate webView2 = binding2.webView;
                String url2 = setupActivity.termsOfUseUrl;
                if (url2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("termsOfUseUrl");
                    throw null;
                }
                webView2.loadUrl(url2);
                return;
            default:
                Intrinsics.checkNotNullParameter(setupActivity, "this$0");
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // launcher started next already reads setup as done.
                AppPrefs.get().edit().putBoolean("setup_20230310", true).apply();
                setupActivity.startActivity(new Intent(setupActivity.selfActivity, LauncherActivity.class).addFlags(1409286144));
                setupActivity.finishAffinity();
                Handler handler = setupActivity.handler;
                if (handler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("handler");
                    throw null;
                }
                // A null token removes every pending callback and message on this handler, so
                // nothing queued by the setup screen runs after it is finished.
                handler.removeCallbacksAndMessages(null);
                return;
        }
    }
}
