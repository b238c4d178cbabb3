package z;

/**
 * Stands for the lock object of AndroidX core's ContextCompat under its shrunk name.
 */
public final class h_2 {
    public static final Object a = new Object();
}
