package com.soldenex.android.port.gamedataimport

// What a ZIP entry is to the import (see zipEntryKind).
sealed interface ZipEntryKind {
    data object Installer : ZipEntryKind
    // [path] starts at the data folder.
    data class Data(val path: String) : ZipEntryKind
    data object Skip : ZipEntryKind
}
