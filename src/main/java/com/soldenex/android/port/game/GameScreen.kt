package com.soldenex.android.port.game

import com.soldenex.android.port.rendering.`FrameCap$Fps`
import com.soldenex.android.port.rendering.FrameCap
import com.soldenex.android.port.rendering.`FrameCap$Uncapped`

/**
 * The screen the engine shows, as GameNative.onScreenShown reports it, with the frame cap it
 * wants. The id is the index.
 */
enum class GameScreen(@JvmField val id: Int, val cap: FrameCap) {
    MENU(0, `FrameCap$Fps`()),
    GAME(1, `FrameCap$Uncapped`.INSTANCE),
}
