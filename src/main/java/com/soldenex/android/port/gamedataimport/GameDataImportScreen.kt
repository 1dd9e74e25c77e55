package com.soldenex.android.port.gamedataimport

import android.graphics.Color
import android.provider.DocumentsContract
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Inclusive range, so it holds four values: 2, 3, 4 and 5.
 */
val RETRY_ATTEMPTS = 2..5

val DEFAULT_SOURCE = InstallerSource.CURRENT

/**
 * Column order fixes cursor indices: 0 is the id, 1 the name, 2 the MIME type.
 */
val DOCUMENT_COLUMNS = arrayOf(
    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
    DocumentsContract.Document.COLUMN_MIME_TYPE,
)

// One worker thread; at most two further tasks wait in its queue.
val importWorker = ThreadPoolExecutor(
    1, 1, 0L, TimeUnit.MILLISECONDS,
    ArrayBlockingQueue<Runnable>(2),
)

/**
 * Color.rgb sets alpha to 255, so the colour is opaque.
 */
val TITLE_GOLD = Color.rgb(255, 196, 40)

// First root that holds a readable data dir with a readable text file.
fun findGameDataDir(roots: List<File>): File? = firstGameDataDir(roots, File::canRead)
