package com.soldenex.android.mods.radar.map;

import com.soldenex.android.common.EmptyCompanion;

import com.soldenex.android.port.controls.SpareTouches;

/**
 * Reads the fingers on the map.
 *
 * @param tapSlopPx                 How far a finger may have wandered between touching down and lifting and still count as a tap.
 */
public final class MapGestures implements SpareTouches {

    /** The last tap, for telling a double tap. */
    public Tap lastTap;

    public final float tapSlopPx;

    /** What the fingers are doing now. @see Hold */
    public Hold hold;

    public MapGestures(EmptyCompanion companion, PauseMapShown shown, float tapSlopPx) {
        this.tapSlopPx = tapSlopPx;
        // Starts with no finger down. lastTap stays null until a tap is recorded, so code reading
        // it must allow for null.
        hold = Hold.Free.INSTANCE;
    }
}
