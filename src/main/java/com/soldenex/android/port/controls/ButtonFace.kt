package com.soldenex.android.port.controls

/** What a button shows: an arrow, or a label with its own text for the car pad. */
sealed interface ButtonFace {
    class Arrow(val direction: ArrowDirection) : ButtonFace

    class Label(val text: String, val inCar: String = text) : ButtonFace
}
