/*
 * Device callback that calls onChange on every audio device addition or removal, ignoring which
 * devices changed. Spatialization.track registers it, and below API 32 it is the only thing
 * watched.
 */
package com.soldenex.android.features.sound3d;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import com.soldenex.android.port.game.MainActivityAction;

public final class Spatialization$track$devices$1 extends AudioDeviceCallback {
    /**
     * The same action that the spatializer listener in track calls.
     */
    public final MainActivityAction onChange;

    public Spatialization$track$devices$1(MainActivityAction onChange) {
        super();
        this.onChange = onChange;
    }

    @Override // android.media.AudioDeviceCallback
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
         this.onChange.invoke();
    }

    @Override // android.media.AudioDeviceCallback
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
         this.onChange.invoke();
    }
}
