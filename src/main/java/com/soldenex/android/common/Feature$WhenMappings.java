/*
 * Maps Feature ordinals to switch case numbers: DUAL_SCREEN to 1, SOUND_3D to 2, and any other
 * constant to 0.
 */
package com.soldenex.android.common;

public abstract class Feature$WhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[Feature.values().length];
        // If a constant is missing at run time, its NoSuchFieldError is swallowed and its slot
        // stays 0.
        try {
            mapping[Feature.DUAL_SCREEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[Feature.SOUND_3D.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
