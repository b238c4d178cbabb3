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
import runtime.IntrinsicsKt;
import actions.LazyAction;

/**
 * One back callback shared by many screens. The field a picks the action and b holds the object it
 * acts on, so b's runtime type must match the case or the cast throws ClassCastException.
 */
public final class z_2 implements OnBackInvokedCallback {
    public final int a;
    public final Object b;

    /**
     * Any a outside 0 to 12 falls to the default case, which expects b to be a LazyAction.
     */
    public z_2(final int a, final Object b) {
        this.a = a;
        this.b = b;
    }

    public final void onBackInvoked() {
        // The kind selects which target receives the back gesture.
        switch (this.a) {
            case 0:
                final Function0 backActionHandler = (Function0)this.b;
                // Throws, naming this parameter, if the handler is null.
                IntrinsicsKt.checkNotNullParameter("$onBackInvoked", (Object)backActionHandler);
                backActionHandler.invoke();
                return;
            case 1:
                ((OnBackPressedDispatcher)this.b).onBackPressed();
                return;
            case 2:
                ((Runnable)this.b).run();
                return;
            case 3:
                // Cases 3, 4, 5, 7, 8, 10 and 11 only close their activity.
                final Activity activity = (LauncherActivity)this.b;
                IntrinsicsKt.checkNotNullParameter("this$0", (Object)activity);
                activity.finish();
                return;
            case 4:
                final Activity aboutActivity = (AboutActivity)this.b;
                IntrinsicsKt.checkNotNullParameter("this$0", (Object)aboutActivity);
                aboutActivity.finish();
                return;
            case 5:
                final Activity appSettingsActivity = (AppSettingsActivity)this.b;
                IntrinsicsKt.checkNotNullParameter("this$0", (Object)appSettingsActivity);
                appSettingsActivity.finish();
                return;
            case 6:
                final BrowserActivity browserActivity = (BrowserActivity)this.b;
                IntrinsicsKt.checkNotNullParameter("this$0", (Object)browserActivity);
                // An unset binding throws UninitializedPropertyAccessException rather than a
                // NullPointerException. The check is repeated before goBack.
                if (browserActivity.binding == null) {
                    IntrinsicsKt.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Back steps through the web engine's history first. Only when there is none does
                // the exit dialog appear, so the activity is not finished here.
                if (((WebEnginePrivate) browserActivity.binding.webView).canGoBack()) {
                    if (browserActivity.binding != null) {
                        ((WebEnginePrivate) browserActivity.binding.webView).goBack();
                        return;
                    }
                    IntrinsicsKt.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                else {
                    browserActivity.showExitDialog();
                    return;
                }
            case 7:
                final Activity activity2 = (BugReportActivity)this.b;
                IntrinsicsKt.checkNotNullParameter("this$0", (Object)activity2);
                activity2.finish();
                return;
            case 8:
                final Activity activity3 = (GeneralSettingsActivity)this.b;
                IntrinsicsKt.checkNotNullParameter("this$0", (Object)activity3);
                activity3.finish();
                return;
            case 9:
                final MainActivity mainActivity = (MainActivity)this.b;
                IntrinsicsKt.checkNotNullParameter("this$0", (Object)mainActivity);
                // Back on this screen requests a review and does not finish the activity.
                mainActivity.requestReview();
                return;
            case 10:
                final Activity activity4 = (SettingsActivity)this.b;
                IntrinsicsKt.checkNotNullParameter("this$0", (Object)activity4);
                activity4.finish();
                return;
            case 11:
                final Activity activity5 = (SetupActivity)this.b;
                IntrinsicsKt.checkNotNullParameter("this$0", (Object)activity5);
                activity5.finish();
                return;
            case 12:
                final IncognitoFragment incognitoFragment = (IncognitoFragment)this.b;
                IntrinsicsKt.checkNotNullParameter("this$0", (Object)incognitoFragment);
                incognitoFragment.requireActivity().finish();
                return;
            default:
                ((LazyAction)this.b).perform();
        }
    }
}
