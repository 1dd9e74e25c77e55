package com.soldenex.android.mods.timeofday;

/**
 * Native code receives id, not the ordinal: DISTRICT is 0 and keeps each district's own light.
 */
public enum TimeOfDay {
    DISTRICT(0),
    DAY(1),
    DUSK(2),
    NIGHT(3);

    public final int id;

    TimeOfDay(int id) {
        this.id = id;
    }
}
