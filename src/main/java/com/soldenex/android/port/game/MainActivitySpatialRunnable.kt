/*
 * Applies one fixed on or off spatialization choice to Sound3d when run.
 */
package com.soldenex.android.port.game

import com.soldenex.android.features.sound3d.Sound3d

class MainActivitySpatialRunnable(private val spatialized: Boolean) : Runnable {

    override fun run() {
        Sound3d.setSpatialized(spatialized)
    }

}
