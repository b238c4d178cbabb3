// Stand-in for a WebView support-library boundary internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package boundary;

import java.lang.reflect.InvocationHandler;

public final class BoundaryProxy {
    public static Object castTo(Class<?> type, InvocationHandler handler) {
        throw new UnsupportedOperationException();
    }
}
