/*
 * Routes a back gesture from the platform's OnBackInvokedCallback to one of many screens. Each
 * instance is built with a fixed kind and target. onBackInvoked switches on kind and casts target
 * to the type that case expects. For most kinds it then checks target is non-null. Finally it runs
 * one action: a stored function, a dispatcher, a Runnable, finishing an activity, web view
 * navigation, a review request or a LazyAction.
 */
package androidx.activity;

import android.app.Activity;
import android.window.OnBackInvokedCallback;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.AppSettingsActivity;
import com.quanoro.application.activity.BrowserActivity;
import com.quanoro.application.activity.BugReportActivity;
import com.quanoro.application.activity.GeneralSettingsActivity;
import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.application.activity.SetupActivity;
import com.quanoro.application.fragment.IncognitoFragment;
import com.quanoro.lib.webengine.WebEnginePrivate;

import databinding.BrowserBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import actions.LazyAction;

/**
 * One back callback shared by many screens. The field kind picks the action and target holds the object it
 * acts on, so target's runtime type must match the case or the cast throws ClassCastException.
 */
public final class ScreenBackInvokedCallback implements OnBackInvokedCallback {
    /**
     * Fixed at construction. Values 0 to 12 have their own case, and any other value uses the
     * LazyAction branch.
     */
    public final int kind;
    /**
     * Held as Object so one class serves all screens. A null target passes the cast, but the later
     * check or call then throws.
     */
    public final Object target;

    /**
     * Any kind outside 0 to 12 falls to the default case, which expects target to be a LazyAction.
     */
    public ScreenBackInvokedCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each case returns right after its action, so one action runs per gesture. A target of the
     * wrong type only fails here with ClassCastException, not when the callback is built.
     */
    public final void onBackInvoked() {
        // The kind selects which target receives the back gesture.
        switch (this.kind) {
            case 0:
                // The stored function is checked non-null and invoked, and its return value is
                // discarded.
                final Function0 backActionHandler = (Function0)this.target;
                Intrinsics.checkNotNullParameter(backActionHandler, "$onBackInvoked");
                backActionHandler.invoke();
                return;
            case 1:
                ((OnBackPressedDispatcher)this.target).onBackPressed();
                return;
            case 2:
                ((Runnable)this.target).run();
                return;
            case 3:
                // Cases 3, 4, 5, 7, 8, 10 and 11 cast to different activity types but act the same
                // way: check non-null, then finish that activity.
                final Activity activity = (LauncherActivity)this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            case 4:
                final Activity aboutActivity = (AboutActivity)this.target;
                Intrinsics.checkNotNullParameter(aboutActivity, "this$0");
                aboutActivity.finish();
                return;
            case 5:
                final Activity appSettingsActivity = (AppSettingsActivity)this.target;
                Intrinsics.checkNotNullParameter(appSettingsActivity, "this$0");
                appSettingsActivity.finish();
                return;
            case 6:
                final BrowserActivity browserActivity = (BrowserActivity)this.target;
                Intrinsics.checkNotNullParameter(browserActivity, "this$0");
                // binding is checked before webView is read. If it was never set, the helper
                // throws UninitializedPropertyAccessException naming binding, so the throw null
                // after it is not reached.
                if (browserActivity.binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // With history, back steps the page back one entry: after loading A then B, back
                // shows A. With no history, the exit dialog is shown instead of finishing.
                if (((WebEnginePrivate) browserActivity.binding.webView).canGoBack()) {
                    // Each read of binding is checked on its own, so the goBack path repeats the
                    // same uninitialized-property check.
                    if (browserActivity.binding != null) {
                        ((WebEnginePrivate) browserActivity.binding.webView).goBack();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                else {
                    browserActivity.showExitDialog();
                    return;
                }
            case 7:
                final Activity activity2 = (BugReportActivity)this.target;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                activity2.finish();
                return;
            case 8:
                final Activity activity3 = (GeneralSettingsActivity)this.target;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                activity3.finish();
                return;
            case 9:
                final MainActivity mainActivity = (MainActivity)this.target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Back on this screen does not finish; it calls requestReview, and what happens
                // next is left to that method.
                mainActivity.requestReview();
                return;
            case 10:
                final Activity activity4 = (SettingsActivity)this.target;
                Intrinsics.checkNotNullParameter(activity4, "this$0");
                activity4.finish();
                return;
            case 11:
                final Activity activity5 = (SetupActivity)this.target;
                Intrinsics.checkNotNullParameter(activity5, "this$0");
                activity5.finish();
                return;
            case 12:
                final IncognitoFragment incognitoFragment = (IncognitoFragment)this.target;
                Intrinsics.checkNotNullParameter(incognitoFragment, "this$0");
                // A fragment cannot finish itself, so its host activity is finished.
                // requireActivity throws IllegalStateException if the fragment is not attached.
                incognitoFragment.requireActivity().finish();
                return;
            // Catches every unlisted kind, negatives included, so target must be a LazyAction.
            default:
                ((LazyAction)this.target).perform();
        }
    }
}
