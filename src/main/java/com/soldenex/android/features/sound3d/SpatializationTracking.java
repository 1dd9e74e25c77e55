/*
 * Holds a spatializer state listener and an audio device callback, each with the object it is
 * attached to, so that one close call detaches both.
 */
package com.soldenex.android.features.sound3d;

import android.media.AudioManager;
import android.media.Spatializer;

public final class SpatializationTracking implements AutoCloseable {
    public final Spatializer spatializer;
    public final Spatialization$track$listener$1 listener;
    public final AudioManager manager;
    public final Spatialization$track$devices$1 deviceCallback;

    public SpatializationTracking(Spatializer spatializer, Spatialization$track$listener$1 listener,
            AudioManager manager, Spatialization$track$devices$1 deviceCallback) {
        this.spatializer = spatializer;
        this.listener = listener;
        this.manager = manager;
        this.deviceCallback = deviceCallback;
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        this.spatializer.removeOnSpatializerStateChangedListener(this.listener);
        this.manager.unregisterAudioDeviceCallback(this.deviceCallback);
    }
}
