package com.soldenex.android.features.sound3d;

import android.media.AudioAttributes;
import android.media.AudioFormat;

public abstract class Spatialization {
    /**
     * Both values are built once, when the class initializes. The format is 5.1 channels at 44100
     * Hz.
     */
    public static final AudioAttributes gameAudio = new AudioAttributes.Builder().setUsage(14).setContentType(4).build();
    public static final AudioFormat surround = new AudioFormat.Builder().setEncoding(2).setChannelMask(AudioFormat.CHANNEL_OUT_5POINT1).setSampleRate(44100).build();
}
