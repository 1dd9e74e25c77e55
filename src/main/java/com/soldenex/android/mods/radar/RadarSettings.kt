package com.soldenex.android.mods.radar

// mode and arrows: 1 = hidden, 2 = shown
data class RadarSettings(val mode: Int, val size: Int, val arrows: Int) {
    /**
     * Values other than 1 or 2 print as the text null.
     */
    override fun toString(): String = "RadarSettings(" +
        "mode=" + when (mode) {
            1 -> "HIDDEN"
            2 -> "SHOWN"
            else -> "null"
        } +
        ", size=$size" +
        ", arrows=" + when (arrows) {
            1 -> "HIDDEN"
            2 -> "SHOWN"
            else -> "null"
        } + ")"
}
