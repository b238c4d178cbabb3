package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Stands for AndroidX core's {@link ContextCompat#getColor}.
 */
public final class ResourceCompat {
    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
