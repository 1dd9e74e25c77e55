package com.soldenex.android.common;

/**
 * The library loads once, the first time any class reads initialized.
 */
public abstract class NativeLibrary {
    // Read by other classes only to make sure the native library is loaded.
    public static final int initialized;

    static {
        initialized = 0;
        // If loading throws, later reads of initialized get NoClassDefFoundError.
        System.loadLibrary("gta2native");
    }

    /** Makes sure the native library is loaded; the work is done by the static block. */
    public static void require() {
    }
}
