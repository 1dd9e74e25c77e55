package com.soldenex.android.port.controls

/** What a button does: hold a game key while pressed, or open the settings. */
sealed interface ButtonAction {
    class Key(val key: GameKey) : ButtonAction

    data object OpenSettings : ButtonAction
}
