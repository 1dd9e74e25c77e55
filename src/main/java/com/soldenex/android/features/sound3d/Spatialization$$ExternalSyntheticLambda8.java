package com.soldenex.android.features.sound3d;

import android.media.AudioAttributes;

public final class Spatialization$$ExternalSyntheticLambda8 implements AutoCloseable {

    /**
     * Does nothing beyond making sure Spatialization's static fields are built.
     */
    @Override // java.lang.AutoCloseable
    public final void close() {
        // Only touches Spatialization so that it is initialized.
        AudioAttributes unused = Spatialization.gameAudio;
    }
}
