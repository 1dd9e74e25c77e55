package com.soldenex.android.port.controls

/**
 * How a touch moves the knob: not at all, freely within the circle (analog or eight-way), or
 * along the track. TouchControlsOverlay's STICK_* ints are these ordinals plus one.
 */
enum class StickKind { HIDDEN, FREE, SPLIT, SLIDE }
