/*
 * Runs one fixed game-state change chosen by classId. Ids 2, 3 and the fallback release all held
 * keys first, then pause or resume. Id 0 resumes without releasing keys, and id 1 does nothing.
 */
package com.soldenex.android.port.game

import com.soldenex.android.port.controls.ControlsNative
import org.tukaani.xz.lzma.LZMADecoder

class MainActivityTask0(private val classId: Int) : Runnable {

    /**
     * Every instance built from a LiteralDecoder gets id 1, so its run does nothing.
     */
    constructor(callback: LZMADecoder.LiteralDecoder) : this(1)

    override fun run() {
        when (classId) {
            0 -> {
                GameNative.resume()
            }
            1 -> {
                // nothing to run
            }
            2 -> {
                // drop held keys before the game pauses behind the overlay
                ControlsNative.releaseAllKeys()
                GameNative.pauseForOverlay()
            }
            3 -> {
                ControlsNative.releaseAllKeys()
                GameNative.resume()
            }
            else -> {
                ControlsNative.releaseAllKeys()
                GameNative.pauseForBackground()
            }
        }
    }
}
