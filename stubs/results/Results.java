// Stand-in for a Play services tasks internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package results;

public final class Results {
    public static Object of(Object result) {
        throw new UnsupportedOperationException();
    }
}
