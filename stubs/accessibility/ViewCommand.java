// Stand-in for an AndroidX accessibility internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package accessibility;

import android.view.View;

public interface ViewCommand {
    boolean perform(View view);
}
