/*
 * Declares the native lighting setter; reading NativeLibrary.initialized makes that class
 * initialize before the native method is used.
 */
package com.soldenex.android.mods.lighting;

import com.soldenex.android.common.NativeLibrary;

final class LightingNative {
    public static final LightingNative INSTANCE = new LightingNative();
    static {
        int unused = NativeLibrary.initialized;
    }

    public LightingNative() {
    }

    public final native void setFancyLighting(boolean value);
}
