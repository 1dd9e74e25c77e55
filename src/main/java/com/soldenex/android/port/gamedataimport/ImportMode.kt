package com.soldenex.android.port.gamedataimport

import com.soldenex.android.R

// Why the import screen is shown; [welcome] is its first text.
enum class ImportMode(val welcome: Int) {
    // No game data yet: a finished import is committed into the game folder at once.
    FIRST_START(R.string.setup_welcome),
    // From the settings: a finished import waits in the ready folder until the restart.
    SWAP(R.string.swap_welcome),
}
