package com.soldenex.android.features.sound3d;

import android.media.AudioManager;
import android.media.Spatializer;

/**
 * Holds what tracking registered, so a single close undoes both registrations.
 */
public final class Spatialization$$ExternalSyntheticLambda10 implements AutoCloseable {
    public final Spatializer f$0;
    public final Spatialization$track$listener$1 f$1;
    public final AudioManager f$2;
    public final Spatialization$track$devices$1 f$3;

    public Spatialization$$ExternalSyntheticLambda10(Spatializer spatializer, Spatialization$track$listener$1 listener,
            AudioManager manager, Spatialization$track$devices$1 deviceCallback) {
        this.f$0 = spatializer;
        this.f$1 = listener;
        this.f$2 = manager;
        this.f$3 = deviceCallback;
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        // The listener is removed first. If this throws, the device callback stays registered.
        this.f$0.removeOnSpatializerStateChangedListener(Spatialization$$ExternalSyntheticApiModelOutline0.toSpatializerListener(this.f$1));
        this.f$2.unregisterAudioDeviceCallback(this.f$3);
    }
}
