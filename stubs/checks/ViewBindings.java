// Stand-in for a Play services precondition internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package checks;

public final class ViewBindings {
    public static void requireNonNull(Object value) {
        throw new UnsupportedOperationException();
    }
}
