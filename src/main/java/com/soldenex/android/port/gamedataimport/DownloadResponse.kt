package com.soldenex.android.port.gamedataimport

// What the server said about this attempt.
sealed interface DownloadResponse {
    /**
     * A null total means the server reported no size.
     */
    data class Resume(val total: Long?) : DownloadResponse
    data class Fresh(val total: Long?) : DownloadResponse
    data class Failed(val code: Int) : DownloadResponse
}
