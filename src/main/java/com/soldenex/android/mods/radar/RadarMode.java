package com.soldenex.android.mods.radar;

/**
 * Native code receives the ordinal: OFF is 0, ON is 1.
 */
public enum RadarMode {
    OFF,
    ON
}
