package com.soldenex.android.port.game

import android.view.SurfaceView
import com.soldenex.android.port.controls.TouchControlsOverlay

/**
 * Lifecycle state of the activity: no game, or a game with its surface, overlay,
 * engine state and settings dialog state.
 */
internal sealed interface Session {
    data object NoGame : Session
    /**
     * A new game starts with the engine STARTING and the settings dialog CLOSED unless other
     * values are given.
     */
    data class Game(
        val surface: SurfaceView, val overlay: TouchControlsOverlay,
        val engine: Engine = Engine.STARTING,
        val settingsDialog: DialogSession = DialogSession.CLOSED,
    ) : Session

    enum class Engine { STARTING, RUNNING, FAILED }
    enum class DialogSession { CLOSED, OPEN }
}

/** The engine's state in a game session, under the name the helpers use. */
internal typealias EngineState = Session.Engine
