/*
 * Wraps the shared false-returning supplier as a FunctionAdapter whose delegate is that supplier;
 * since every holder gets the same instance, any two holders are equal.
 */
package app.browser.listeners;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class LazyValueHolder implements FunctionAdapter {
    public final Function0 provider;

    public LazyValueHolder() {
        FalseSupplier falseSupplier = FalseSupplier.FALSE_SUPPLIER;
        this.provider = falseSupplier;
    }

    @Override 
    public final Function getFunctionDelegate() {
        return this.provider;
    }

    @Override 
    public final boolean equals(Object other) {
        if (!(other instanceof LazyValueHolder)) {
            return false;
        }
        // Equality compares the two delegates, and hashCode uses the same provider so that equal
        // holders hash alike.
        if (!(other instanceof FunctionAdapter)) {
            return false;
        }
        Function otherValue = ((FunctionAdapter) other).getFunctionDelegate();
        return Intrinsics.areEqual(this.provider, otherValue);
    }

    @Override 
    public final int hashCode() {
        return this.provider.hashCode();
    }
}
