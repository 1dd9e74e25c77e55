package com.soldenex.android.port.gamedataimport

import java.io.OutputStream

// Writes through to [out], checking [run] before each write and reporting the bytes on disk so
// far, counted from [have].
class ProgressOutputStream(
    private val out: OutputStream,
    private var have: Long,
    private val run: ImportRun,
    private val onProgress: (Long) -> Unit,
) : OutputStream() {
    override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

    override fun write(b: ByteArray, off: Int, len: Int) {
        run.ensureRunning()
        out.write(b, off, len)
        have += len
        onProgress(have)
    }

    override fun flush() = out.flush()

    override fun close() = out.close()
}
