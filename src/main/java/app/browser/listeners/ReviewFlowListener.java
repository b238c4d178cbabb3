/*
 * Drives the in-app review prompt for the main activity and closes that activity when the prompt
 * ends. A kind 0 listener receives the task that requests review info; on success it launches the
 * review flow and chains a kind 1 listener onto the flow's task, and on cancel or failure it
 * finishes the activity at once. The kind 1 listener finishes the activity however the flow ended.
 */
package app.browser.listeners;

import com.quanoro.application.activity.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewFlowListener<T> implements OnCompleteListener<T> {
    public final int kind;
    public final MainActivity activity;

    public ReviewFlowListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onComplete(Task<T> task) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(task, "task");
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    ReviewManager reviewManager = mainActivity.reviewManager;
                    // The review manager is a late-initialized property of the activity; if it is
                    // still unset, this throws UninitializedPropertyAccessException instead of
                    // finishing.
                    if (reviewManager != null) {
                        // Launches the in-app review dialog; its task completes when the flow ends.
                        Task<Void> forResult = reviewManager.launchReviewFlow(mainActivity, reviewInfo);
                        Intrinsics.checkNotNullExpressionValue(forResult, "launchReviewFlow(...)");
                        forResult.addOnCompleteListener(new ReviewFlowListener<>(mainActivity, 1));
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("reviewManager");
                    throw null;
                } else if (task.isCanceled()) {
                    mainActivity.finish();
                    return;
                } else {
                    mainActivity.finish();
                    return;
                }
            default:
                // The outcome of the flow's task is not examined; success, failure and cancel all
                // finish the activity.
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(task, "it");
                mainActivity.finish();
                return;
        }
    }
}
