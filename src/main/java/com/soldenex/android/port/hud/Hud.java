package com.soldenex.android.port.hud;

/**
 * The in-game HUD; its scale is kept by the native engine.
 */
public abstract class Hud {
    /** Sets the scale the native engine draws the HUD at. */
    public static void setHudScale(float hudScale) {
        // Goes through the singleton, so initialising HudNative loads the native library before
        // the native call.
        HudNative.INSTANCE.setHudScale(hudScale);
    }
}
