// Stand-in for a Volley delivery internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package dispatch;

import base.Request;
import base.Response;
import runner.Completion;

public final class DeliveryRunnable implements Runnable {
    public DeliveryRunnable(Request request, Response response, Completion completion, int type, int flags) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }
}
