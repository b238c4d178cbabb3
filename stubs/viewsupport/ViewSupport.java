// Stand-in for an AndroidX view-support internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package viewsupport;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewSupport {
    public static WeakHashMap viewMap;

    public static void dispatchInsets(View view, WindowInsetsData insets) {
        throw new UnsupportedOperationException();
    }
}
