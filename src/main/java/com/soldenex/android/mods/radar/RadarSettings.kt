/*
 * Value holder for the radar's mode, size and arrow visibility. Its toString renders both enums by
 * position as HIDDEN or SHOWN, and any later constant as the text null.
 */
package com.soldenex.android.mods.radar

// mode and arrows by ordinal + 1: 1 = hidden, 2 = shown
data class RadarSettings(val mode: RadarMode, val size: Int, val arrows: ArrowsVisibility) {
    override fun toString(): String = "RadarSettings(" +
        "mode=" + when (mode.ordinal + 1) {
            1 -> "HIDDEN"
            2 -> "SHOWN"
            else -> "null"
        } +
        ", size=$size" +
        ", arrows=" + when (arrows.ordinal + 1) {
            1 -> "HIDDEN"
            2 -> "SHOWN"
            else -> "null"
        } + ")"
}
