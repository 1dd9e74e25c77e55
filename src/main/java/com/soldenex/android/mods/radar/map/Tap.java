package com.soldenex.android.mods.radar.map;

/**
 * Where and when the last tap lifted.
 *
 * @param at Where the tap lifted.
 * @param ms Its event time, in milliseconds.
 */
public final class Tap {

    /**
     * Both fields are final, so a later tap needs a new Tap.
     */
    public final long at;
    public final long ms;

    public Tap(long at, long ms) {
        this.at = at;
        this.ms = ms;
    }
}
