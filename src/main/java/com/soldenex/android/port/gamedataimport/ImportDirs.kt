package com.soldenex.android.port.gamedataimport

import java.io.File

// The folders of an import into [gameDir]. Staging and ready sit beside the game folder, not in
// it: staging is renamed to ready, and ready then replaces the game folder.
class ImportDirs(val gameDir: File) {
    val staging = File(gameDir.path + ".staging")
    val ready = File(gameDir.path + ".ready")
}

// Moves the ready folder into place as the game folder, replacing the old one.
fun commitReadyImport(dirs: ImportDirs): Result<*> = runCatching {
    dirs.gameDir.deleteRecursively()
    check(dirs.ready.renameTo(dirs.gameDir)) { "could not move ${dirs.ready} to ${dirs.gameDir}" }
}
