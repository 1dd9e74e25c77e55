/*
 * Declares no fields or methods of its own and holds no state.
 */
package com.soldenex.android.port.power;

public final class PowerSavingMode$Companion {
}
