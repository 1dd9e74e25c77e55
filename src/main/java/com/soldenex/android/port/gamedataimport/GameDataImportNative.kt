package com.soldenex.android.port.gamedataimport

import com.soldenex.android.common.NativeLibrary
import java.io.File

// The engine's own unpacker, for installers that are not solid-LZMA NSIS.
object GameDataImportNative {
    init {
        // Makes sure the native library is loaded before any native call.
        NativeLibrary.require()
    }

    // The number of files unpacked from [installer] into [target], or what went wrong.
    fun unpackInstaller(installer: File, target: File): Result<Int> = runCatching { unpack(installer.path, target.path) }

    private external fun unpack(installer: String, target: String): Int
}
