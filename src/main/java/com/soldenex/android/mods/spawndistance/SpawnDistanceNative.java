package com.soldenex.android.mods.spawndistance;

import com.soldenex.android.common.NativeLibrary;

final class SpawnDistanceNative {
    public static final SpawnDistanceNative INSTANCE = new SpawnDistanceNative();
    static {
        // Reading this field runs NativeLibrary's static initialiser before any native call.
        int unused = NativeLibrary.initialized;
    }

    public SpawnDistanceNative() {
    }

    /**
     * Takes a scale factor: 1.0 is the game's own distance.
     */
    public final native void setSpawnDistance(float value);
}
