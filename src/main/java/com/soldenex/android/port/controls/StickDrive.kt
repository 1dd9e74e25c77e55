package com.soldenex.android.port.controls

/**
 * What the stick sends, packed into an Int: bits 0-1 steer, bits 2-3 throttle, bits 4+ analog mode.
 */
@JvmInline
value class StickDrive(val packed: Int) {
    // Steer and Throttle need at most four entries each to stay inside their two bits.
    constructor(direction: Direction, analog: Analog) : this(direction.packed or (analog.ordinal shl 4))

    /**
     * Ignores the analog bits. Each two-bit field indexes its enum's entries, so a value past the
     * entry count throws.
     */
    val direction: Direction
        get() = Direction(Steer.entries[packed and 3], Throttle.entries[(packed ushr 2) and 3])

    val analog: Analog
        get() = Analog.entries[packed ushr 4]

    companion object {
        val RELEASED = StickDrive(Direction.NONE, Analog.OFF)
    }
}
