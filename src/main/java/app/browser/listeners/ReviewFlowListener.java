package app.browser.listeners;

import android.content.Intent;
import android.os.Handler;

import com.quanoro.application.activity.MainActivity;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import tasks.ResultTask;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskListener;

import review.ReviewInfo;
import review.ReviewInfoImpl;
import review.ReviewResultReceiver;

import taskutil.Tasks;

import runtime.IntrinsicsKt;

/**
 * Completion listener for the in-app review flow. Kind 0 handles the request for ReviewInfo, and
 * any other kind handles the end of the launched flow.
 */
public final class ReviewFlowListener implements TaskListener {
    public final int kind;
    public final MainActivity activity;

    public ReviewFlowListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onComplete(Task task) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = MainActivity.DEFAULT_VALUE;
                IntrinsicsKt.checkNotNullParameter("this$0", mainActivity);
                IntrinsicsKt.checkNotNullParameter("task", task);
                // Only a successful request produces ReviewInfo to launch with. On cancel or
                // failure the activity finishes without showing anything.
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    x_2 reviewManager = mainActivity.reviewManager;
                    if (reviewManager != null) {
                        ResultTask forResult;
                        ReviewInfoImpl reviewInfoImpl = (ReviewInfoImpl) reviewInfo;
                        // When the info says to skip the flow, an already-completed task stands
                        // in, so the finishing listener added below still runs.
                        if (reviewInfoImpl.skipFlow) {
                            forResult = Tasks.forResult(null);
                        } else {
                            // Launches the in-app review dialog and completes the task from the result receiver
                            Intent intent = new Intent(mainActivity, PlayCoreDialogWrapperActivity.class);
                            intent.putExtra("confirmation_intent", reviewInfoImpl.confirmationIntent);
                            intent.putExtra("window_flags", mainActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
                            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                            // The result receiver is what completes this task. Without it the
                            // kind-1 listener would never fire and the activity would stay open.
                            intent.putExtra("result_receiver", new ReviewResultReceiver((Handler) reviewManager.l, taskCompletionSource));
                            mainActivity.startActivity(intent);
                            forResult = taskCompletionSource.task;
                        }
                        IntrinsicsKt.checkNotNullExpressionValue("launchReviewFlow(...)", forResult);
                        // Kind 1 finishes the activity whatever the outcome of the flow.
                        forResult.addOnCompleteListener(new ReviewFlowListener(mainActivity, 1));
                        return;
                    }
                    // reviewManager must be set before a request completes, or this throws.
                    IntrinsicsKt.throwUninitializedPropertyAccessException("reviewManager");
                    throw null;
                } else if (task.isCanceled()) {
                    mainActivity.finish();
                    return;
                } else {
                    mainActivity.finish();
                    return;
                }
            default:
                int i2 = MainActivity.DEFAULT_VALUE;
                IntrinsicsKt.checkNotNullParameter("this$0", mainActivity);
                IntrinsicsKt.checkNotNullParameter("it", task);
                mainActivity.finish();
                return;
        }
    }
}
