package com.soldenex.android.port.controls

import com.soldenex.android.common.NativeLibrary
import java.nio.ByteBuffer
import kotlin.io.controlModeListener

/**
 * The engine's side of the controls: keys, the stick, the knob and the drawn control layers, and
 * the engine's report of the control mode it wants.
 */
object ControlsNative {
    init {
        NativeLibrary.require()
    }

    /** A key pressed and released at once, as typed text sends it. */
    external fun tap(key: GameKey)

    external fun keyDown(key: GameKey)

    external fun keyUp(key: GameKey)

    external fun releaseAllKeys()

    /** Bit i is the button at index i of the last published layers. */
    external fun setControlsPressed(mask: Int)

    /** The native side releases and presses only the keys that differ between from and to. */
    @JvmName("changeDirection")
    external fun changeDirection(from: Direction, to: Direction)

    /** The knob's offset from the stick centre, in radii. */
    external fun stickAt(x: Float, y: Float)

    external fun stickReleased()

    external fun setControlsKnob(x: Float, y: Float, radius: Float, argb: Int)

    external fun hideControlsKnob()

    /**
     * The released layer (width by height ARGB pixels) and, when buttons are shown, the pressed
     * look of the region at left, top with the boxes of its count buttons (four floats each).
     */
    external fun setControlsLayers(
        released: ByteBuffer, width: Int, height: Int, pressed: ByteBuffer?, left: Int, top: Int,
        pressedWidth: Int, pressedHeight: Int, boxes: FloatArray?, count: Int, pressedMask: Int,
    )

    /** Called by the engine, on its thread, with the id (ordinal) of the ControlMode it wants. */
    @JvmStatic
    fun onControlModeChanged(id: Int) {
        controlModeListener?.invoke(ControlMode.entries[id])
    }
}
