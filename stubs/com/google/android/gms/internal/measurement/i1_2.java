// Stand-in for a Google measurement internal that the build merged into MultiHandler (obfuscated, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package com.google.android.gms.internal.measurement;

public final class i1_2 {
    public i1_2(g1_2 client, e1_2 listener, int type) {
        throw new UnsupportedOperationException();
    }
}
