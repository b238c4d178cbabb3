package listeners;

import androidx.activity.OnBackPressedCallback;

import com.quanoro.application.activity.SetupActivity;

/**
 * Back handling of SetupActivity on the pressed dispatcher; every kind closes setup.
 */
public final class SetupBackCallback extends OnBackPressedCallback {
    public final int kind;
    public final SetupActivity activity;

    public SetupBackCallback(SetupActivity setupActivity, int kind) {
        super(true);
        this.kind = kind;
        this.activity = setupActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        this.activity.finish();
    }
}
