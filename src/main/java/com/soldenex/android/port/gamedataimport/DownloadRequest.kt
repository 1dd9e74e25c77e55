package com.soldenex.android.port.gamedataimport

import java.io.File
import java.net.URL

/** One download: where from, the file it goes to, the size when known, and the run it belongs to. */
class DownloadRequest(
    @JvmField val url: URL,
    @JvmField val file: File,
    @JvmField val expectedSize: Long?,
    @JvmField val run: ImportRun,
)
