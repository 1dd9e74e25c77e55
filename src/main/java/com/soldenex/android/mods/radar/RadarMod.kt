/*
 * Describes the radar mod's settings, which are a mode, a size in percent and the visibility of
 * the game's arrows, and carries them between storage, the settings screen and native code. The
 * codecs turn each field into a string property and back, `addRows` builds the switches and slider
 * that edit a copy through `update`, and `apply` pushes the values to `RadarNative`. `normalised`
 * clamps the size to the same range the slider offers.
 */
package com.soldenex.android.mods.radar

import com.soldenex.android.mods.radar.RadarModKt.SIZE
import com.soldenex.android.mods.radar.map.PauseMap
import com.soldenex.android.port.controls.SpareTouches
import com.soldenex.android.port.power.PowerBudget
import com.soldenex.android.port.settings.CodecsFor
import com.soldenex.android.port.settings.ModRow
import com.soldenex.android.port.settings.ModRows
import com.soldenex.android.port.settings.ModSlice
import com.soldenex.android.port.settings.PropertyCodec

/**
 * A radar map of the area around the player, with the arrows' targets on it,
 * and a switch that hides the game's arrows to targets off screen.
 */
object RadarMod : ModSlice<RadarSettings> {
    /**
     * A size of 100 becomes a scale of 1.0 in `apply`.
     */
    override fun getDefault() = RadarSettings(RadarMode.OFF, 100, ArrowsVisibility.SHOWN)

    /**
     * Each enum is stored as a boolean, where only `ON` and `SHOWN` encode as true, so both enums
     * must keep exactly two values for the round trip to hold.
     */
    override fun getCodecs() = listOf(
        PropertyCodec(
            "radar",
            { s: RadarSettings -> s.mode == RadarMode.ON },
            { s: RadarSettings, on: Boolean -> s.copy(mode = if (on) RadarMode.ON else RadarMode.OFF) },
            { v: Boolean -> v.toString() },
            CodecsFor.boolDecoder("radar"),
        ),
        PropertyCodec(
            "radarSize",
            { s: RadarSettings -> s.size },
            { s: RadarSettings, v: Int -> s.copy(size = v) },
            { v: Int -> v.toString() },
            CodecsFor.intDecoder("radarSize"),
        ),
        PropertyCodec(
            "hudArrows",
            { s: RadarSettings -> s.arrows == ArrowsVisibility.SHOWN },
            { s: RadarSettings, shown: Boolean ->
                s.copy(arrows = if (shown) ArrowsVisibility.SHOWN else ArrowsVisibility.HIDDEN)
            },
            { v: Boolean -> v.toString() },
            CodecsFor.boolDecoder("hudArrows"),
        ),
    )

    override fun addRows(rows: ModRows, current: RadarSettings, update: ((RadarSettings) -> RadarSettings) -> Unit) {
        // The size slider is only usable while the radar is on.
        var sizeRow: ModRow? = null
        // The listener reads `sizeRow` when it fires, and by then it has been assigned below,
        // because the slider does not exist yet when this switch is built.
        rows.addSwitch(
            "Radar",
            "A map of the area around you, with the arrows' targets on it",
            current.mode == RadarMode.ON,
        ) { checked ->
            sizeRow?.setUsable(checked)
            update { it.copy(mode = if (checked) RadarMode.ON else RadarMode.OFF) }
        }
        val slider = rows.addSlider("Radar size", "How big the radar is; 100% is its usual size", "%", SIZE, current.size) { value ->
            update { it.copy(size = value) }
        }
        // The switch callback fires only on a change, so the slider's starting state is set here
        // from the current mode.
        slider.setUsable(current.mode == RadarMode.ON)
        sizeRow = slider
        // A checked switch means `HIDDEN`, the inverse of the `hudArrows` property, where true
        // means `SHOWN`.
        rows.addSwitch(
            "Disable arrows",
            "Hide the game's arrows to targets off screen; the radar still shows them. Arrows over a target on screen stay",
            current.arrows == ArrowsVisibility.HIDDEN,
        ) { checked -> update { it.copy(arrows = if (checked) ArrowsVisibility.HIDDEN else ArrowsVisibility.SHOWN) } }
    }

    override fun apply(settings: RadarSettings, budget: PowerBudget) {
        // Ordinals go to native code, so reordering `RadarMode` or `ArrowsVisibility` changes the
        // values it receives.
        RadarNative.INSTANCE.setRadar(settings.mode.ordinal)
        // Percent becomes a scale factor, for example 150 becomes 1.5f.
        RadarNative.INSTANCE.setRadarSize(settings.size.toFloat() / 100f)
        RadarNative.INSTANCE.setHudArrows(settings.arrows.ordinal)
    }

    /** The arrows are gone exactly when the user asked for that, whatever the radar is doing. */
    override fun hidesHudArrows(settings: RadarSettings): Boolean = settings.arrows == ArrowsVisibility.HIDDEN

    override fun spareTouches(deadZoneDp: Float): SpareTouches = PauseMap.touches(deadZoneDp)

    override fun normalised(settings: RadarSettings): RadarSettings = settings.copy(size = settings.size.coerceIn(SIZE))
}
