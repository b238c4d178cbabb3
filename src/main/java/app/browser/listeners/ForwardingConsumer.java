package app.browser.listeners;

import app.coroutines.DispatchingFunction;
import com.quanoro.application.activity.BugReportActivity;
import f9.l_2;

import java.util.function.Consumer;

/**
 * Adapts a Consumer to the function's k, so a stream can feed each element to it.
 */
public final class ForwardingConsumer implements Consumer {

    public final l_2 function;

    public ForwardingConsumer(DispatchingFunction function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        int defaultValue = BugReportActivity.DEFAULT_VALUE;
        l_2 function = this.function;
        n8.a_2.i("$tmp0", function);
        // For the logcat dump, each element is one line of text.
        function.k(obj);
    }
}
