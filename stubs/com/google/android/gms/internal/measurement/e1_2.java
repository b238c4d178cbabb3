// Stand-in for a Google measurement internal that the build merged into MultiHandler (obfuscated, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package com.google.android.gms.internal.measurement;

import events.MeasurementEventListener;

public final class e1_2 {
    public e1_2(MeasurementEventListener listener) {
        throw new UnsupportedOperationException();
    }
}
