// Stand-in for a Google measurement internal that the build merged into MultiHandler (obfuscated, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package com.google.android.gms.internal.measurement;

public abstract class l5_2 {
    public Object c;

    public abstract void c(byte value);

    public abstract void d(int value);

    public abstract void e(long value);

    public abstract void f(j5_2 value);

    public abstract void n(int value);

    public abstract void o(long value);

    public abstract void r(int value);

    public abstract void s(int fieldNumber, int wireType);
}
