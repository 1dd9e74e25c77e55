package com.soldenex.android.port.settings

import com.soldenex.android.port.controls.ControlScheme

/**
 * Everything about the touch surface and the HUD that varies with orientation: the control
 * scheme, touch-button opacity and size, HUD scale and zoom.
 */
data class OrientedSettings(
    val scheme: ControlScheme,
    /** Touch-button opacity. */
    val touchOpacity: Int,

    /** Overall touch-button size. */
    val touchScale: Int,

    /** HUD scale. */
    val hudScale: Int,

    /** Zoom level. */
    val zoom: Int,
) {
    /**
     * Only the four numeric knobs are clamped; scheme is kept unchanged.
     */
    internal fun normalised() = copy(
        touchOpacity = touchOpacity.coerceIn(SettingLimits.TOUCH_OPACITY),
        touchScale = touchScale.coerceIn(SettingLimits.TOUCH_SCALE),
        hudScale = hudScale.coerceIn(SettingLimits.HUD_SCALE),
        zoom = zoom.coerceIn(SettingLimits.ZOOM),
    )
}
