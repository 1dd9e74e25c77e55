package com.soldenex.android.port.gamedataimport

import java.io.File

val DATA_DIR_NAMES = listOf("data", "DATA")
val TEXT_FILE_NAMES = listOf("e.gxt", "E.GXT")
val URL_SCHEMES = listOf("http://", "https://")

// ZIP local-file-header magic.
val ZIP_MAGIC = byteArrayOf('P'.code.toByte(), 'K'.code.toByte())

val MAP_EXTENSIONS = listOf(".gmp", ".sty")

// Enough for the ZIP signature.
val DOWNLOAD_MAGIC_BYTES = ZIP_MAGIC.size

// First root with a data dir that passes [isReadable] and holds a text
// file that passes it too.
fun firstGameDataDir(roots: List<File>, isReadable: (File) -> Boolean): File? =
    roots.firstOrNull { root ->
        DATA_DIR_NAMES.map { File(root, it) }.any { dir ->
            isReadable(dir) && TEXT_FILE_NAMES.any { isReadable(File(dir, it)) }
        }
    }

// Sorts a zip entry: a top-level GTA2.exe is the installer, anything under
// a data/ folder is game data (path kept from data/ on), the rest is skipped.
fun zipEntryKind(name: String, isDirectory: Boolean): ZipEntryKind {
    // Backslashes become '/' so the separator checks below also match Windows-style names.
    val path = name.replace('\\', '/')
    // Any path containing "..", even "a..b", is skipped.
    if (!isDirectory && !path.contains("..")) {
        // Only a root-level name ending in GTA2.exe, in any case, counts; a nested one falls
        // through to the data check.
        if ('/' !in path && path.endsWith("GTA2.exe", ignoreCase = true)) {
            return ZipEntryKind.Installer
        }
        // The match is case-insensitive and may sit deep: "Game/DATA/e.gxt" keeps "DATA/e.gxt",
        // and "mydata/x" keeps "data/x".
        val start = path.indexOf("data/", 0, ignoreCase = true).takeIf { it >= 0 }
        if (start != null) {
            return ZipEntryKind.Data(path.substring(start))
        }
    }
    return ZipEntryKind.Skip
}
