/*
 * Declares the native calls that pan, zoom and recentre the pause map, along with a static hook
 * that records whether the map is shown in a shared static field. The static block makes
 * NativeLibrary initialize before any native call.
 */
package com.soldenex.android.mods.radar.map;

import com.soldenex.android.common.NativeLibrary;

import kotlin.io.CloseableKt;

public final class PauseMapNative {

    public static final PauseMapNative INSTANCE = new PauseMapNative();
    static {
        int unused = NativeLibrary.initialized;
    }

    public PauseMapNative() {
    }

    public final native void panPauseMap(float dx, float dy);

    public final native void recentrePauseMap();

    public final native void zoomPauseMap(float ratio, float centreX, float centreY);

    /** Records whether the pause map is shown. */
    public static final void onPauseMapShown(boolean open) {
        // Each call overwrites the earlier value, so the field holds only the most recent open or
        // closed state.
        CloseableKt.shown = open;
    }
}
