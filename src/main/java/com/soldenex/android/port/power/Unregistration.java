/*
 * Keeps what is needed to reverse one registration, and reverses it on close by choosing the
 * platform call that matches kind.
 */
package com.soldenex.android.port.power;

import android.media.AudioManager;

import com.soldenex.android.features.sound3d.Spatialization$track$devices$1;
import com.soldenex.android.port.game.MainActivity;

/** Undoes a registration: a broadcast receiver (kind 0) or an audio device callback. */
public final class Unregistration implements AutoCloseable {
    public final int kind;
    public final Object target;
    public final Object listener;

    public Unregistration(Object target, int kind, Object listener) {
        this.kind = kind;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void close() {
        // Kind 0 expects a MainActivity target and a receiver listener; any other kind expects an
        // AudioManager and a device callback, and a mismatched pair throws ClassCastException
        // here.
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).unregisterReceiver((PowerSaving$track$receiver$1) this.listener);
                return;
            default:
                ((AudioManager) this.target).unregisterAudioDeviceCallback((Spatialization$track$devices$1) this.listener);
                return;
        }
    }
}
