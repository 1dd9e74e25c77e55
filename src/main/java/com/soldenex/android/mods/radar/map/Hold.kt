package com.soldenex.android.mods.radar.map

/**
 * What the fingers on the screen are doing: `Free` when none is down, `One` for a single finger,
 * and `Two` while two fingers are down.
 */
sealed interface Hold {

    /**
     * No finger on the screen.
     */
    data object Free : Hold

    /**
     * One finger down.
     *
     * @param id          MotionEvent finger id.
     * @param start       Where it first landed.
     * @param startMs     Time of that first touch, in milliseconds.
     */
    class One(val id: Int, val start: Long, val startMs: Long) : Hold {
        /**
         * Latest position of the finger. It begins equal to start, so a finger that never moves
         * keeps at == start.
         */
        var at: Long = start

        /**
         * Starts false.
         */
        var dragged: Boolean = false
    }

    /**
     * Two fingers down. Arguments come in the order first, second, firstAt, secondAt. The ids are
     * final, while both positions may be updated.
     *
     * @param first                   First finger down, by its `MotionEvent.getPointerId` id.
     * @param second                  Second finger down.
     * @param firstAt                 Latest position of the first finger.
     * @param secondAt                Latest position of the second finger.
     */
    class Two(val first: Int, val second: Int, var firstAt: Long, var secondAt: Long) : Hold
}
