package com.soldenex.android.port.settings

/**
 * Outcome of a load: the settings to use plus any errors describing stored data that couldn't
 * be read as-is.
 */
data class LoadedSettings(
    val settings: GameSettings,
    /** Non-empty when one or more stored values could not be used. */
    val errors: List<LoadError>,
)
