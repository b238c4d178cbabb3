// Stand-in for a Google measurement internal that the build merged into MultiHandler (obfuscated, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import java.util.ArrayList;

public abstract class g1_2 {
    public String a;
    public ArrayList e;
    public Service h;

    public abstract void e(i1_2 task);

    public interface Service {
        void registerOnMeasurementEventListener(e1_2 listener) throws RemoteException;
    }
}
