package com.soldenex.android.port.game

import com.soldenex.android.common.Orientation
import com.soldenex.android.common.SurfaceSize
import com.soldenex.android.port.settings.GameSettings

/**
 * A square surface counts as landscape. With widescreen on, width16 is the width scaled to a
 * height of 480, rounded down to even and clamped to 640..1280, so 2400x1080 gives 1066. Zoom and
 * HUD scale are divided by 100, so 150 becomes 1.5.
 */
fun viewFor(settings: GameSettings, size: SurfaceSize): ViewConfig {
    val landscape = size.width >= size.height
    val orientation = if (landscape) Orientation.LANDSCAPE else Orientation.PORTRAIT
    val orientedSettings = settings.of(orientation)
    val width16 = if (settings.widescreen) {
        val raw = (size.width * 480.0 / size.height).toInt()
        (raw and 1.inv()).coerceIn(640, 1280)
    } else 640
    return ViewConfig(
        width16,
        orientedSettings.zoom / 100f,
        orientedSettings.hudScale / 100f,
    )
}
