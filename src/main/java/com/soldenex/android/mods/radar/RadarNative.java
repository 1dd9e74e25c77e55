/*
 * Declares the native setters for HUD arrows, the radar and the radar's size; the static block
 * makes NativeLibrary initialize before any of them is called.
 */
package com.soldenex.android.mods.radar;

import com.soldenex.android.common.NativeLibrary;

final class RadarNative {
    public static final RadarNative INSTANCE = new RadarNative();
    static {
        int unused = NativeLibrary.initialized;
    }

    public RadarNative() {
    }

    public final native void setHudArrows(int value);

    public final native void setRadar(int value);

    public final native void setRadarSize(float value);
}
