/*
 * Casts an object to the spatializer state listener type; an object of any other type throws
 * ClassCastException.
 */
package com.soldenex.android.features.sound3d;

import android.media.Spatializer;

public abstract class Spatialization$$ExternalSyntheticApiModelOutline0 {

    public static Spatializer.OnSpatializerStateChangedListener toSpatializerListener(Object obj) {
        return (Spatializer.OnSpatializerStateChangedListener) obj;
    }
}
