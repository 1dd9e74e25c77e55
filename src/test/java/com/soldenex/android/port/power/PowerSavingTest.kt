/*
 * Checks that PowerSaving.budget chooses FULL or FRUGAL from the power-saving mode and the
 * battery-saver flag.
 */
package com.soldenex.android.port.power

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PowerSavingTest {
    @Test
    fun modeAndBatterySaverPickTheBudget() {
        // OFF stays FULL even with the flag set, WITH_BATTERY_SAVER follows the flag, and ALWAYS
        // is FRUGAL even without it.
        assertEquals(PowerBudget.FULL, PowerSaving.budget(PowerSavingMode.OFF, true))
        assertEquals(PowerBudget.FULL, PowerSaving.budget(PowerSavingMode.WITH_BATTERY_SAVER, false))
        assertEquals(PowerBudget.FRUGAL, PowerSaving.budget(PowerSavingMode.WITH_BATTERY_SAVER, true))
        assertEquals(PowerBudget.FRUGAL, PowerSaving.budget(PowerSavingMode.ALWAYS, false))
    }
}
