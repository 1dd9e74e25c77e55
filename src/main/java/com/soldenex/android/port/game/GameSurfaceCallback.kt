package com.soldenex.android.port.game

import android.view.SurfaceHolder
import com.soldenex.android.common.SurfaceSize
import com.soldenex.android.port.hud.Hud
import com.soldenex.android.port.rendering.Rendering

/**
 * Forwards the game surface's lifecycle to the native side and re-applies the view
 * configuration and frame cap when the surface size changes.
 */
internal class GameSurfaceCallback(
    private val activity: MainActivity,
) : SurfaceHolder.Callback {

    /**
     * While the engine runs, a view configuration for a valid new size is posted
     * to the game thread.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Native code is told of every size change, including zero sizes, whether or not the
        // engine runs.
        GameNative.INSTANCE.surfaceChanged(width, height)
        if (activity.engineRunning()) {
            // A zero or negative dimension gives no view configuration, so no resize is posted.
            val viewSize = if (width > 0 && height > 0) SurfaceSize(width, height) else null
            val view = viewSize?.let { viewFor(activity.settings, it) }
            view?.let { config ->
                GameThread.post {
                    Rendering.setViewWidth(config.refWidth)
                    Rendering.setCameraZoom(config.zoom)
                    Hud.setHudScale(config.hudScale)
                }
            }
        }
        // Reapplied on every size change, even before the engine runs.
        activity.applyFrameCap()
    }
    override fun surfaceCreated(holder: SurfaceHolder) {
        GameNative.INSTANCE.surfaceCreated(holder.surface)
    }
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        GameNative.INSTANCE.surfaceDestroyed()
    }
}
