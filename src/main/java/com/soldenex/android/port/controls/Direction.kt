package com.soldenex.android.port.controls

/**
 * A stick direction packed into an Int: bits 0-1 steer, bits 2-3 throttle.
 */
@JvmInline
value class Direction(val packed: Int) {
    constructor(steer: Steer, throttle: Throttle) : this(steer.ordinal or (throttle.ordinal shl 2))

    companion object {
        val NONE = Direction(Steer.NONE, Throttle.NONE)
    }
}
