package app.browser.listeners;

import functions.BackActionHandler;

import lambda.LazyProvider;

import runtime.IntrinsicsKt;

import core.Lazy;

/**
 * Provider whose value is always the shared FalseSupplier instance.
 */
public final class LazyValueHolder implements LazyProvider {
    public final BackActionHandler provider;

    public LazyValueHolder() {
        FalseSupplier falseSupplier = FalseSupplier.FALSE_SUPPLIER;
        this.provider = falseSupplier;
    }

    @Override 
    public final Lazy get() {
        return this.provider;
    }

    @Override 
    public final boolean equals(Object other) {
        if (!(other instanceof LazyValueHolder)) {
            return false;
        }
        if (!(other instanceof LazyProvider)) {
            return false;
        }
        // Equality compares the provided values, so any two holders are equal. hashCode agrees
        // because it hashes that same provider.
        Lazy otherValue = ((LazyProvider) other).get();
        return IntrinsicsKt.areEqual(this.provider, otherValue);
    }

    @Override 
    public final int hashCode() {
        return this.provider.hashCode();
    }
}
