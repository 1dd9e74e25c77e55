package com.soldenex.android.port.rendering;

import com.soldenex.android.common.NativeLibrary;

final class RenderingNative {
    public static final RenderingNative INSTANCE = new RenderingNative();

    static {
        // Makes sure the native library is loaded before any native call.
        NativeLibrary.require();
    }

    public RenderingNative() {
    }

    /**
     * Both methods are native; the static block loads their library when this class initialises.
     */
    public final native void setCameraZoom(float zoom);

    public final native void setViewWidth(int width);
}
