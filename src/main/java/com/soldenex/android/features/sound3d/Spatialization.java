package com.soldenex.android.features.sound3d;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.Spatializer;
import android.os.Build;

import com.soldenex.android.port.game.MainActivity;
import com.soldenex.android.port.game.MainActivityAction;
import com.soldenex.android.port.power.Unregistration;

public abstract class Spatialization {
    /**
     * Both values are built once, when the class initializes. The format is 5.1 channels at 44100
     * Hz.
     */
    public static final AudioAttributes gameAudio = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
    public static final AudioFormat surround = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_5POINT1).setSampleRate(44100).build();

    /**
     * The spatializer's state now. Below API 32 there is no spatializer, so every flag is false.
     */
    public static Spatialization$State state(MainActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            return new Spatialization$State(false, false, false, false);
        }
        Spatializer spatializer = activity.getSystemService(AudioManager.class).getSpatializer();
        return new Spatialization$State(spatializer.getImmersiveAudioLevel() != Spatializer.SPATIALIZER_IMMERSIVE_LEVEL_NONE,
                spatializer.isAvailable(), spatializer.isEnabled(), spatializer.canBeSpatialized(gameAudio, surround));
    }

    /**
     * The game's sound is spatialized by the system only when the spatializer is immersive,
     * available, enabled and takes the game's surround audio.
     */
    public static boolean spatialized(Spatialization$State state) {
        return state.immersive && state.available && state.enabled && state.takesSurroundGameAudio;
    }

    /**
     * Calls onChange on every spatializer or audio-device change until the returned AutoCloseable
     * is closed. Below API 32 only the audio devices are watched.
     */
    public static AutoCloseable track(MainActivity activity, MainActivityAction onChange) {
        AudioManager manager = activity.getSystemService(AudioManager.class);
        Spatialization$track$devices$1 devices = new Spatialization$track$devices$1(onChange);
        manager.registerAudioDeviceCallback(devices, null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            return new Unregistration(manager, 1, devices);
        }
        Spatializer spatializer = manager.getSpatializer();
        Spatialization$track$listener$1 listener = new Spatialization$track$listener$1(onChange);
        spatializer.addOnSpatializerStateChangedListener(activity.getMainExecutor(), listener);
        return new SpatializationTracking(spatializer, listener, manager, devices);
    }
}
