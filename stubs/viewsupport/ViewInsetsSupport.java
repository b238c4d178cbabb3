// Stand-in for an AndroidX view-support internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package viewsupport;

import android.view.View;

public final class ViewInsetsSupport {
    public static boolean getFitsSystemWindows(View view) {
        throw new UnsupportedOperationException();
    }
}
