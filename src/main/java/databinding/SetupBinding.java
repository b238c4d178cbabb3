/*
 * Holds the setup layout's root, its two progress indicators, the private web engine view and the
 * privacy, terms and complete buttons, each found by id once in the private constructor that
 * inflate calls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.quanoro.incognito.R;
import com.quanoro.lib.webengine.WebEnginePrivate;

/**
 * View binding of layout/setup.
 */
public final class SetupBinding {
    private final View root;
    public final LinearProgressIndicator progressbar;
    public final LinearProgressIndicator progressIndicator;
    public final WebEnginePrivate webView;
    public final MaterialButton privacyPolicy;
    public final MaterialButton termsOfUse;
    public final MaterialButton complete;

    /**
     * findViewById returns null for an id that is not in the inflated layout, so a missing view
     * leaves its field null instead of failing here.
     */
    private SetupBinding(View root) {
        this.root = root;
        progressbar = root.findViewById(R.id.progressbar);
        progressIndicator = root.findViewById(R.id.progress_indicator);
        webView = root.findViewById(R.id.web_view);
        privacyPolicy = root.findViewById(R.id.privacy_policy);
        termsOfUse = root.findViewById(R.id.terms_of_use);
        complete = root.findViewById(R.id.complete);
    }

    public static SetupBinding inflate(LayoutInflater inflater) {
        return new SetupBinding(inflater.inflate(R.layout.setup, null, false));
    }

    public View getRoot() {
        return root;
    }
}
