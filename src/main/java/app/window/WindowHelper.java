package app.window;

import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Window set-up shared by the screens: with edge-to-edge the content draws behind the system bars,
 * without it the decor keeps fitting them.
 */
public final class WindowHelper {
    public static void configure(Window window, boolean edgeToEdge) {
        WindowCompat.setDecorFitsSystemWindows(window, !edgeToEdge);
    }
}
