package com.soldenex.android.port.gamedataimport

// Outcome of one attempt. [Dropped] carries the byte total, if known, and
// what cut the stream off.
sealed interface DownloadAttempt {
    data object Complete : DownloadAttempt
    /**
     * total is null when the stream was cut before any size was learned.
     */
    data class Dropped(val total: Long?, val cause: Exception) : DownloadAttempt
}
