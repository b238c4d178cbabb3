package compat;

/**
 * Stands for the lock object of AndroidX core's ContextCompat.
 */
public final class ColorHolder {
    public static final Object lock = new Object();
}
