/*
 * Function object returning SystemClock uptime in milliseconds on each call.
 */
package com.soldenex.android.mods.radar.map

import android.os.SystemClock

object UptimeClock : Function0<Long> {
    override fun invoke(): Long {
        return SystemClock.uptimeMillis()
    }
}
