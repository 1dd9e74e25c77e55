package com.soldenex.android.port.controls;

public abstract class StickDrive {
    public static final int RELEASED = constructor_impl(Direction.NONE, Analog.OFF);

    /**
     * Ignores the analog bits. Each two-bit field indexes its enum's entries, so a value past the
     * entry count throws.
     */
    public static final int getDirection_NkQlfaU(int packed) {
        Steer steer = (Steer) Steer.$ENTRIES.get(packed & 3);
        Throttle throttle = (Throttle) Throttle.$ENTRIES.get((packed >>> 2) & 3);
        return Direction.constructor_impl(steer, throttle);
    }

    // bits 0-1 steer, bits 2-3 throttle, bits 4+ analog mode
    public static int constructor_impl(int direction, Analog analog) {
        // Steer and Throttle need at most four entries each to stay inside their two bits.
        return Direction.getSteer_impl(direction).ordinal() | (Direction.getThrottle_impl(direction).ordinal() << 2) | (analog.ordinal() << 4);
    }
}
