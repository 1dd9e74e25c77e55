package com.soldenex.android.port.controls

import com.soldenex.android.common.Box
import com.soldenex.android.common.ValuePair
import com.soldenex.android.features.dualscreen.DualScreen
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

/**
 * The two slots that carry the drawn control layers to the engine. A publish claims a slot on the
 * UI thread and hands it to the game thread, which uploads it and frees the slot. In state, the
 * low two bits count claimed slots and the 4 bit records a publish refused while both were taken.
 */
class ControlsLayerUploads {
    lateinit var uploads: Array<LayerUpload>

    lateinit var state: AtomicInteger

    /** The slot the next claim takes; slots go out and come back in claim order. */
    var next = 0

    /** Runs, on the thread that frees the slot, when a publish was refused before this free. */
    var onFreedAfterRefusal: Runnable? = null

    private fun free() {
        while (true) {
            val s = state.get()
            if (state.compareAndSet(s, (s - 1) and 4.inv())) {
                if (s and 4 != 0) onFreedAfterRefusal?.run()
                return
            }
        }
    }

    /** One slot, filled by a publish and run on the game thread. */
    class LayerUpload(private val owner: ControlsLayerUploads) : () -> Unit {
        val region = PressedRegion()

        /** The HUD's left and right boxes, as Box in first and second. */
        val hudPanels = ValuePair(Box(), Box())

        /** hudPanels when this publish laid the panels out anew, else null. */
        var relaidHudPanels: ValuePair? = null

        var released: ByteBuffer? = null

        var width = 0

        var height = 0

        var pressed: ByteBuffer? = null

        /** region when the pressed look was drawn, else null. */
        var shownRegion: PressedRegion? = null

        var pressedMask = 0

        override fun invoke() {
            val shown = shownRegion
            ControlsNative.setControlsLayers(
                released!!, width, height, if (shown != null) pressed else null, shown?.left ?: 0,
                shown?.top ?: 0, shown?.width ?: 0, shown?.height ?: 0, shown?.boxes, shown?.count ?: 0,
                pressedMask,
            )
            relaidHudPanels?.let { DualScreen.setHudPanels(it.first as Box, it.second as Box) }
            owner.free()
        }
    }
}
