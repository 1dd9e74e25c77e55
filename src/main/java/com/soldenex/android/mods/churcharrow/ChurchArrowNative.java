/*
 * Declares the native church arrow setter; reading NativeLibrary.initialized forces that class to
 * initialize before any call.
 */
package com.soldenex.android.mods.churcharrow;

import com.soldenex.android.common.NativeLibrary;

final class ChurchArrowNative {
    public static final ChurchArrowNative INSTANCE = new ChurchArrowNative();
    static {
        int unused = NativeLibrary.initialized;
    }

    public ChurchArrowNative() {
    }

    public final native void setChurchArrow(int value);
}
