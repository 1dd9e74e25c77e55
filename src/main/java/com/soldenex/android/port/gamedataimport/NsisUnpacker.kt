package com.soldenex.android.port.gamedataimport

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.tukaani.xz.LZMAInputStream

/**
 * Unpacks the "data/" files of NSIS installers whose payload is a solid LZMA stream.
 */
object NsisUnpacker {

    val NSIS_SIG = byteArrayOf(
        0xEF.toByte(), 0xBE.toByte(), 0xAD.toByte(), 0xDE.toByte(),
        0x4E, 0x75, 0x6C, 0x6C, 0x73, 0x6F, 0x66, 0x74,
        0x49, 0x6E, 0x73, 0x74,
    )
    val NSIS_CODES = IntRange(1, 4)

    /**
     * Probes for the LZMA properties byte (0x5D) at offset 0 or 1, then opens the solid LZMA stream
     * using that byte and the following little-endian dictionary size.
     */
    fun solidStream(stream: BufferedInputStream): DataInputStream {
        // The mark lets reset rewind after the six-byte probe, so the probe consumes nothing from
        // the stream.
        stream.mark(6)
        val probe = ByteArray(6)
        if (stream.read(probe) < 6) {
            error("STREAM_TRUNCATED")
        }
        stream.reset()
        val skip = when {
            probe[0] == 0x5D.toByte() -> 0
            probe[1] == 0x5D.toByte() -> 1
            else -> error("UNSUPPORTED_COMPRESSION")
        }
        // This drops the optional leading byte, leaving the properties byte followed by the
        // four-byte dictionary size.
        repeat(skip) { stream.read() }
        val filterFlags = stream.read().toByte()
        val propsLen = ByteArray(4)
        if (stream.read(propsLen) != 4) error("STREAM_TRUNCATED")
        // For example, bytes 00 00 80 00 give 0x800000, a dictionary of 8 MiB.
        val dictSize = ByteBuffer.wrap(propsLen).order(ByteOrder.LITTLE_ENDIAN).int
        // The raw stream has no size field, so its size is unknown (-1).
        return DataInputStream(
            LZMAInputStream(stream, -1L, filterFlags, dictSize).buffered(65536),
        )
    }

    /** Search the start of the file for the NSIS signature and return the header's absolute offset. */
    fun findHeaderOffset(file: File): Long? {
        // Only the first 512 KiB is searched, so the Int conversion cannot overflow.
        val searchSize = minOf(file.length(), 512 * 1024L).toInt()
        val head = ByteArray(searchSize)
        file.inputStream().use { it.read(head) }

        // The signature sits at i+4..i+19, and the bound keeps a 28-byte header in range; files
        // under 28 bytes return null.
        for (i in 0..searchSize - 28) {
            var match = true
            for (j in 0 until 16) {
                if (head[i + 4 + j] != NSIS_SIG[j]) { match = false; break }
            }
            // This is the offset of the header start, four bytes before the signature.
            if (match) return i.toLong()
        }
        return null
    }

    fun entryTable(bytes: ByteArray): EntryTable? {
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        // The fields are read at offsets 20, 24, 28 and 36, so bytes shorter than 40 throws
        // IndexOutOfBoundsException.
        val entriesOffset = buffer.getInt(20)
        val numberOfEntries = buffer.getInt(24)
        val stringsOffset = buffer.getInt(28)

        // The product is computed as a Long so it cannot overflow; 100 entries at offset 300 need
        // 3100 bytes.
        if (numberOfEntries < 0 || numberOfEntries >= 0x10001 || entriesOffset < 0 ||
            numberOfEntries.toLong() * 28 + entriesOffset > bytes.size ||
            stringsOffset < 0 || stringsOffset >= bytes.size
        ) return null

        // Offset 36 is used as the exclusive end only if it lies within bytes and past
        // stringsOffset; otherwise the strings run to the end.
        val stringsSize = buffer.getInt(36).takeIf { it <= bytes.size && stringsOffset + 1 <= it } ?: bytes.size
        return EntryTable(bytes.copyOfRange(stringsOffset, stringsSize), entriesOffset, numberOfEntries)
    }

    /** 28-byte entries; the first four little-endian ints are which, p0, p1, p2. */
    fun parseItems(bytes: ByteArray, table: EntryTable): List<NsisItem> {
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        val entries = (0 until table.count).map { i ->
            val off = table.offset + i * 28
            Entry(buffer.getInt(off), buffer.getInt(off + 4), buffer.getInt(off + 8), buffer.getInt(off + 12))
        }

        // item prefixes whenever an output-path entry (11) is found, forward-filled
        var curPrefix = ""
        val withPrefix = entries.map { entry ->
            if (entry.which == 11 && entry.p1 != 0) curPrefix = path(table.strings, entry.p0)
            entry to curPrefix
        }

        return withPrefix
            .mapNotNull { (entry, prefix) ->
                if (entry.which != 20) return@mapNotNull null
                val path = path(table.strings, entry.p1)
                val fullPath = if (prefix.isEmpty()) path else "$prefix/$path"
                // Any "..", even inside a name like "a..b", drops the item.
                if (path.isEmpty() || fullPath.contains("..")) return@mapNotNull null
                if (!fullPath.startsWith("data/", ignoreCase = true)) return@mapNotNull null
                // p2 is read as unsigned 32-bit.
                NsisItem(entry.p2.toLong() and 0xFFFFFFFFL, fullPath)
            }
            .sortedBy { it.dataOffset }
    }

    /**
     * Resolves an NSIS-encoded path: codes in [NSIS_CODES] and the two bytes after them are skipped;
     * backslashes become slashes and the result is trimmed at slashes.
     */
    fun path(stringTable: ByteArray, start: Int): String {
        val sb = StringBuilder()
        // An out-of-range start yields an empty string.
        var i = if (start in stringTable.indices) start else stringTable.size
        while (i < stringTable.size && stringTable[i].toInt() != 0x00) {
            val code = stringTable[i].toInt() and 0xFF
            if (code in NSIS_CODES) {
                // This may step past the end, and the loop condition then stops.
                i += 3 // consume the code byte and the two bytes after it
            } else {
                sb.append(code.toChar())
                i += 1
            }
        }
        return sb.toString()
            .replace("\\", "/")
            .trim('/')
    }

    /** Streams every item's data out of the solid stream and returns the number of files written. */
    fun extractAll(
        solid: DataInputStream,
        items: List<NsisItem>,
        outputDirectory: File,
        onProgress: (Int) -> Unit,
    ): Int {
        var consumed = 0L
        var extracted = 0

        val scratch = ByteArray(64 * 1024)
        for (item in items) {
            // Items sharing an offset with an earlier one are skipped here.
            if (item.dataOffset < consumed) continue // bad offsets, skip the item
            while (consumed < item.dataOffset) {
                // At end of stream the count so far is returned.
                val read = solid.read(scratch, 0, minOf(scratch.size.toLong(), item.dataOffset - consumed).toInt()).takeIf { it >= 0 }
                    ?: return extracted
                consumed += read
            }

            // 4-byte little-endian chunk size preceding the data
            val sizeBytes = Integer.reverseBytes(solid.readInt()).toLong() and 0xFFFFFFFFL
            if (sizeBytes > 512L * 1024 * 1024) error("FILE_TOO_LARGE")
            consumed += 4

            val target = File(outputDirectory, item.path).also { it.parentFile?.mkdirs() }
            FileOutputStream(target).use { out ->
                var remaining = sizeBytes
                var read = 0
                while (remaining > 0 && read >= 0) {
                    read = solid.read(scratch, 0, minOf(scratch.size.toLong(), remaining).toInt())
                    if (read > 0) {
                        out.write(scratch, 0, read)
                        consumed += read
                        remaining -= read
                    }
                }
            }
            // Progress is reported only on multiples of ten.
            extracted++
            if (extracted % 10 == 0) onProgress(extracted)
        }
        return extracted
    }
}
