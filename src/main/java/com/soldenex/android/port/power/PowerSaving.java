package com.soldenex.android.port.power;

import android.content.IntentFilter;
import android.os.PowerManager;

import com.soldenex.android.port.game.MainActivity;
import com.soldenex.android.port.game.MainActivityAction;

/**
 * Picks the power budget from the power-saving mode and the system's battery saver, and watches
 * the battery saver.
 */
public abstract class PowerSaving {
    /**
     * OFF always gets FULL and ALWAYS always FRUGAL; WITH_BATTERY_SAVER is FRUGAL only while the
     * battery saver is on.
     */
    public static PowerBudget budget(PowerSavingMode mode, boolean batterySaver) {
        switch (mode) {
            case OFF:
                return PowerBudget.FULL;
            case WITH_BATTERY_SAVER:
                return batterySaver ? PowerBudget.FRUGAL : PowerBudget.FULL;
            default:
                return PowerBudget.FRUGAL;
        }
    }

    /** Whether the system's battery saver is on. */
    public static boolean batterySaver(MainActivity activity) {
        return activity.getSystemService(PowerManager.class).isPowerSaveMode();
    }

    /**
     * Calls onChange on every battery-saver change until the returned AutoCloseable is closed.
     */
    public static AutoCloseable track(MainActivity activity, MainActivityAction onChange) {
        PowerSaving$track$receiver$1 receiver = new PowerSaving$track$receiver$1(0, onChange);
        activity.registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        return new Unregistration(activity, 0, receiver);
    }
}
