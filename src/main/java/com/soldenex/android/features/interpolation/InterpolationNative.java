/*
 * Singleton that binds the native setInterpolation call.
 */
package com.soldenex.android.features.interpolation;

import com.soldenex.android.common.NativeLibrary;

final class InterpolationNative {
    public static final InterpolationNative INSTANCE = new InterpolationNative();

    static {
        // Reading this non-constant field forces NativeLibrary's static block, and its
        // loadLibrary, to run first.
        int unused = NativeLibrary.initialized;
    }

    public InterpolationNative() {
    }

    public final native void setInterpolation(boolean z);
}
