package com.soldenex.android.port.gamedataimport

import com.soldenex.android.R

// Installers offered on the import screen: address, size in bytes and label.
enum class InstallerSource(val url: String, val bytes: Long, val label: Int) {
    // A placeholder: the shipped address and size are not fixed here, and the .invalid host never
    // resolves, so a real address is typed into the URL field.
    CURRENT("https://installer.invalid/setup.exe", 52_428_800L, R.string.setup_source_current),
}
