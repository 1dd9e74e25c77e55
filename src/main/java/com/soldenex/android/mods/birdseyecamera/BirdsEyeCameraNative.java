/*
 * Declares the native camera-height setter; the static block reads NativeLibrary.initialized, so
 * that class initializes before any native call is made.
 */
package com.soldenex.android.mods.birdseyecamera;

import com.soldenex.android.common.NativeLibrary;

final class BirdsEyeCameraNative {
    public static final BirdsEyeCameraNative INSTANCE = new BirdsEyeCameraNative();
    static {
        int unused = NativeLibrary.initialized;
    }

    public BirdsEyeCameraNative() {
    }

    public final native void setCameraHeight(int value);
}
