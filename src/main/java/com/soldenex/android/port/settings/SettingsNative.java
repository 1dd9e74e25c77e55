package com.soldenex.android.port.settings;

import com.soldenex.android.common.NativeLibrary;
import com.soldenex.android.port.game.MainActivityAction;

/**
 * Bridge between the settings and the native engine.
 */
final class SettingsNative {
    public static final SettingsNative INSTANCE = new SettingsNative();

    static {
        // Makes sure the native library is loaded before any native call.
        NativeLibrary.require();
    }

    public SettingsNative() {
    }

    /** Called by the engine when the game settings should open; forwards to
        the registered listener, if any. */
    public static final void onOpenGameSettings() {
        // Reads the volatile field once, so a concurrent clear between the check and the call
        // cannot cause a null dereference.
        MainActivityAction cb = Settings.openGameSettingsListener;
        if (cb != null) cb.invoke();
    }

    /**
     * The parameter order must match the native signature. Swapping two parameters of the same
     * type here would pass values to the wrong setting without any error.
     */
    public final native void applyGameOptions(boolean explodingScores, boolean maxFrameRate, boolean showPlayerNames, int textSpeed, int gamma, int sfxVolume, int musicVolume, boolean do3dSound);
}
