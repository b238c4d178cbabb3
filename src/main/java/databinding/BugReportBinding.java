/*
 * Holds the bug report layout's root and its message box, counter and send button, each looked up
 * once by id when inflate builds the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.quanoro.incognito.R;

/**
 * View binding of layout/bug_report.
 */
public final class BugReportBinding {
    private final View root;
    public final TextInputEditText msgBox;
    public final TextView counter;
    public final MaterialButton sendReport;

    private BugReportBinding(View root) {
        this.root = root;
        msgBox = root.findViewById(R.id.msg_box);
        counter = root.findViewById(R.id.counter);
        sendReport = root.findViewById(R.id.send_report);
    }

    /**
     * Inflates with no parent, so the root gets no parent layout params until an activity attaches
     * it as content.
     */
    public static BugReportBinding inflate(LayoutInflater inflater) {
        return new BugReportBinding(inflater.inflate(R.layout.bug_report, null, false));
    }

    public View getRoot() {
        return root;
    }
}
