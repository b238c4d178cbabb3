// Stand-in for a Google measurement internal that the build merged into MultiHandler (obfuscated, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.net.Uri;

public abstract class j4_2 {
    public static String[] r;
    public ContentResolver j;
    public Uri k;
}
