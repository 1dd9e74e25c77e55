/*
 * Native setter for the time of day, called by TimeOfDayMod.apply with a TimeOfDay id.
 */
package com.soldenex.android.mods.timeofday;

import com.soldenex.android.common.NativeLibrary;

final class TimeOfDayNative {
    public static final TimeOfDayNative INSTANCE = new TimeOfDayNative();
    static {
        int unused = NativeLibrary.initialized;
    }

    public TimeOfDayNative() {
    }

    public final native void setTimeOfDay(int value);
}
