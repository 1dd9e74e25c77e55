/*
 * Groups the inclusive bounds for each numeric setting; a Kotlin IntRange includes both ends, so
 * ZOOM 100..300 admits 201 values and TEXT_SPEED admits 1 through 5.
 */
package com.soldenex.android.port.settings;

import kotlin.ranges.IntRange;

/** Allowed ranges of the numeric settings. */
public abstract class SettingLimits {
    public static final IntRange ZOOM = new IntRange(100, 300);

    public static final IntRange HUD_SCALE = new IntRange(50, 300);

    /**
     * Narrower than HUD_SCALE, which spans 50..300.
     */
    public static final IntRange VIEWPORT_HUD_SCALE = new IntRange(50, 150);

    public static final IntRange TOUCH_OPACITY = new IntRange(0, 100);

    public static final IntRange TOUCH_SCALE = new IntRange(40, 130);

    public static final IntRange VOLUME = new IntRange(0, 127);
    public static final IntRange GAMMA = new IntRange(0, 20);
    public static final IntRange TEXT_SPEED = new IntRange(1, 5);
}
