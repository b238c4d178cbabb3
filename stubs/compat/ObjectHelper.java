// Stand-in for an AndroidX core compat internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package compat;

public final class ObjectHelper {
    public static boolean areEqual(Object a, Object b) {
        throw new UnsupportedOperationException();
    }
}
