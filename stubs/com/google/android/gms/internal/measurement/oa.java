// Stand-in for a Google measurement internal that the build merged into MultiHandler (obfuscated, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package com.google.android.gms.internal.measurement;

public final class oa {
    public static void a() {
        throw new UnsupportedOperationException();
    }
}
