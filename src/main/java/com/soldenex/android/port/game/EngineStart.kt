package com.soldenex.android.port.game

/**
 * How the engine's start ended, as GameNative.onEngineStarted reports it. The id is the index.
 */
enum class EngineStart(@JvmField val id: Int) {
    STARTED(0),
    FAILED(1),
}
