package com.soldenex.android.mods.radar.map

import com.soldenex.android.port.controls.SpareTouches

/**
 * The radar's pause map, which the engine shows on its pause screen (PauseMapNative.onPauseMapShown
 * sets kotlin.io.shown). While it is shown, the overlay hands the touches that miss the pause
 * screen's buttons to these gestures.
 */
object PauseMap {
    fun touches(tapSlopPx: Float): SpareTouches =
        MapGestures(null, PauseMapShown(), tapSlopPx)
}
