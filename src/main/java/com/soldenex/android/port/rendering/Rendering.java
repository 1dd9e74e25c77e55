package com.soldenex.android.port.rendering;

/**
 * Knobs on the native renderer.
 */
public abstract class Rendering {
    /** Sets the camera zoom in the native renderer. */
    public static void setCameraZoom(float zoom) {
        // Using the singleton makes RenderingNative load the native library before this call.
        RenderingNative.INSTANCE.setCameraZoom(zoom);
    }

    /** Sets the view width in the native renderer. */
    public static void setViewWidth(int width) {
        RenderingNative.INSTANCE.setViewWidth(width);
    }
}
