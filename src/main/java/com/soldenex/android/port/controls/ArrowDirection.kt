package com.soldenex.android.port.controls

/**
 * Degrees run clockwise from straight up. glyph is drawn when the style has no arrow sprite.
 */
enum class ArrowDirection(val degrees: Float, val glyph: String) {
    UP(0f, "\u25B2"),
    RIGHT(90f, "\u25B6"),
    DOWN(180f, "\u25BC"),
    LEFT(270f, "\u25C0"),
}
