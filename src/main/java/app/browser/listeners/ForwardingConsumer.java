package app.browser.listeners;

import app.coroutines.DispatchingFunction;
import com.quanoro.application.activity.BugReportActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.function.Consumer;

/**
 * Adapts a Consumer to the function's invoke, so a stream can feed each element to it.
 */
public final class ForwardingConsumer implements Consumer {

    public final Function1 function;

    public ForwardingConsumer(DispatchingFunction function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        Function1 function = this.function;
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        // For the logcat dump, each element is one line of text.
        function.invoke(obj);
    }
}
