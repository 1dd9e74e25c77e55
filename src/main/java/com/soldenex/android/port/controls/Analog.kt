package com.soldenex.android.port.controls

/** Whether the stick also sends its knob position (stickAt) or only directions. */
enum class Analog { OFF, KNOB }
