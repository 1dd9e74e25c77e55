package com.soldenex.android.port.hud;

import com.soldenex.android.common.NativeLibrary;

final class HudNative {
    public static final HudNative INSTANCE = new HudNative();

    static {
        // Makes sure the native library is loaded before any native call.
        NativeLibrary.require();
    }

    public HudNative() {
    }

    /**
     * Bound in the native library; a call before that library loads throws UnsatisfiedLinkError.
     */
    public final native void setHudScale(float hudScale);
}
