/*
 * Kotlin zero-argument function object whose every invocation returns a boxed false.
 */
package app.browser.listeners;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FalseSupplier extends Lambda implements Function0 {
    /**
     * Shared instance; the 0 passed to Lambda is the function's arity.
     */
    public static final FalseSupplier FALSE_SUPPLIER = new FalseSupplier(0);

    @Override
    public final Object invoke() {
        return Boolean.valueOf(false);
    }

    public FalseSupplier(int i) {
        super(i);
    }
}
