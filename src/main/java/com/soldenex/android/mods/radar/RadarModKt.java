package com.soldenex.android.mods.radar;

import kotlin.ranges.IntRange;

/** Allowed range of radar sizes. */
public abstract class RadarModKt {
    /**
     * Kotlin ranges are inclusive, so both 50 and 200 are allowed.
     */
    public static final IntRange SIZE = new IntRange(50, 200);
}
