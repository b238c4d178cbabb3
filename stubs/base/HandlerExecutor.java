// Stand-in for a Volley delivery internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package base;

import android.os.Handler;

public final class HandlerExecutor {
    public HandlerExecutor(Handler handler) {
        throw new UnsupportedOperationException();
    }
}
