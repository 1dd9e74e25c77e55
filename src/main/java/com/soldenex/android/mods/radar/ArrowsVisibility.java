package com.soldenex.android.mods.radar;

/**
 * Native code receives the ordinal: HIDDEN is 0, SHOWN is 1.
 */
public enum ArrowsVisibility {
    HIDDEN,
    SHOWN
}
