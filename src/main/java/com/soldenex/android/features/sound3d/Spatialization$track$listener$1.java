/*
 * Spatializer state listener that calls onChange whenever the spatializer's enabled or available
 * flag changes, ignoring the new value and the spatializer passed in.
 */
package com.soldenex.android.features.sound3d;

import android.media.Spatializer;

import com.soldenex.android.port.game.MainActivityAction;

public final class Spatialization$track$listener$1 implements Spatializer.OnSpatializerStateChangedListener {
    public final MainActivityAction onChange;

    public Spatialization$track$listener$1(MainActivityAction onChange) {
        this.onChange = onChange;
    }

    @Override // android.media.Spatializer.OnSpatializerStateChangedListener
    public final void onSpatializerEnabledChanged(Spatializer spatializer, boolean z) {
        this.onChange.invoke();
    }

    @Override // android.media.Spatializer.OnSpatializerStateChangedListener
    public final void onSpatializerAvailableChanged(Spatializer spatializer, boolean z) {
        this.onChange.invoke();
    }
}
