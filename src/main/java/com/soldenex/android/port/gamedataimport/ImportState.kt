package com.soldenex.android.port.gamedataimport

// States of the game data import screen.
sealed interface ImportState {
    // Work in progress.
    sealed interface Busy : ImportState
    // Waiting on the user, or done.
    sealed interface Settled : ImportState
    // Import finished but files are still missing.
    data class Incomplete(val files: Int) : Settled
    data object InvalidUrl : Settled
    data object Welcome : Settled
    data object Ready : Settled
    data object NoData : Settled
    data class DownloadFailed(val reason: String) : Settled
    data class ImportFailed(val reason: String) : Settled

    data object Scanning : Busy
    /**
     * bytes counts what has arrived; total is null while the size is unknown.
     */
    data class Downloading(val bytes: Long, val total: Long?) : Busy
    data object ExtractingZip : Busy
    data object UnpackingInstaller : Busy
    data class Importing(val files: Int) : Busy
}
