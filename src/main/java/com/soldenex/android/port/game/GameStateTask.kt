/*
 * Runs one fixed game-state change chosen by classId. Ids 2, 3 and the fallback release all held
 * keys first, then pause or resume. Id 0 resumes without releasing keys, and id 1 does nothing.
 */
package com.soldenex.android.port.game

import com.soldenex.android.port.controls.ControlsNative

class GameStateTask(private val classId: Int) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                GameNative.INSTANCE.resume()
            }
            1 -> {
                // nothing to run
            }
            2 -> {
                // drop held keys before the game pauses behind the overlay
                ControlsNative.releaseAllKeys()
                GameNative.INSTANCE.pauseForOverlay()
            }
            3 -> {
                ControlsNative.releaseAllKeys()
                GameNative.INSTANCE.resume()
            }
            else -> {
                ControlsNative.releaseAllKeys()
                GameNative.INSTANCE.pauseForBackground()
            }
        }
    }
}
