package com.soldenex.android.port.gamedataimport

import java.io.File
import java.net.URL

/** One download: where from, the file it goes to, the size when known, and the run it belongs to. */
class MetadataRepo(
    @JvmField val mMetadataList: URL,
    @JvmField val mEmojiCharArray: File,
    @JvmField val mRootNode: Long?,
    @JvmField val mTypeface: ImportRun,
)
