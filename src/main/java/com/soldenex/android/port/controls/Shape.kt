/*
 * A control's outline, a circle or a rectangle, giving its reach from the centre along x and y.
 */
package com.soldenex.android.port.controls

sealed interface Shape {
    val extentX: Float

    val extentY: Float

    class Circle(val r: Float) : Shape {
        override val extentX: Float get() = r

        override val extentY: Float get() = r
    }

    /**
     * Takes half sizes, so a 100 by 40 rectangle is Rect(50f, 20f).
     */
    class Rect(val halfW: Float, val halfH: Float) : Shape {
        override val extentX: Float get() = halfW

        override val extentY: Float get() = halfH
    }
}
