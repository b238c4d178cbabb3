// Stand-in for an AndroidX view-support internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package viewsupport;

import graphics.InsetValues;

public interface InsetsImpl {
    WindowInsetsData consumeSystemWindowInsets();

    InsetValues systemWindowInsets();
}
