package app.browser.listeners;

import functions.BackActionHandler;

import lambda.LambdaBase;

/**
 * Handler whose invoke always returns false. FALSE_SUPPLIER is the shared instance.
 */
public final class FalseSupplier extends LambdaBase implements BackActionHandler {
    public static final FalseSupplier FALSE_SUPPLIER = new FalseSupplier(0);

    @Override
    public final Object invoke() {
        return Boolean.valueOf(false);
    }

    public FalseSupplier(int i) {
        super(i);
    }
}
