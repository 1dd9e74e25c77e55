package com.soldenex.android.port.power;

/**
 * When the game saves power: never, while the system's battery saver is on, or always.
 */
public enum PowerSavingMode {
    OFF(0),
    WITH_BATTERY_SAVER(1),
    ALWAYS(2);

    public final int id;

    PowerSavingMode(int id) {
        this.id = id;
    }

    /** The mode with that id, or null if none has it. */
    public static PowerSavingMode fromId(int id) {
        for (PowerSavingMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return null;
    }
}
