package z;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Stands for AndroidX core's {@link ContextCompat#getColor} under its shrunk name.
 */
public final class c_2 {
    public static int a(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
