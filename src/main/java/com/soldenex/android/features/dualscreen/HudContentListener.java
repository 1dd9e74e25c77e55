package com.soldenex.android.features.dualscreen;

/**
 * Told, off the UI thread, how tall the engine's left and right HUD content is: packFloats(left,
 * right), NaN where unknown.
 */
public interface HudContentListener {
    void onHudContentChanged(long content);
}
