package com.soldenex.android.port.game

import com.soldenex.android.port.settings.GameOptions
import java.util.ArrayList

/**
 * Configuration handed to the native engine.
 */
internal data class NativeConfig(
    val interpolation: Boolean,
    val dualScreen: Boolean,
    val viewportHudScale: Float,
    val masterVolume: Int,
    val options: GameOptions,
    val mods: ArrayList<*>,
    val view: ViewConfig?,
)
