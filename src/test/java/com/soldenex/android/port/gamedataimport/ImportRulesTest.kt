package com.soldenex.android.port.gamedataimport

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules the download job rests on: sorting ZIP entries and unpacking a solid-LZMA NSIS installer. */
class ImportRulesTest {
    @Test
    fun zipEntryKind() {
        assertEquals(ZipEntryKind.Installer, zipEntryKind("gta2.EXE", false))
        assertEquals(ZipEntryKind.Data("DATA/e.gxt"), zipEntryKind("Game/DATA/e.gxt", false))
        assertEquals(ZipEntryKind.Data("data/audio/x.raw"), zipEntryKind("Game\\data\\audio\\x.raw", false))
        // A nested installer is not the installer, and nothing outside data/ counts.
        assertEquals(ZipEntryKind.Skip, zipEntryKind("setup/GTA2.exe", false))
        assertEquals(ZipEntryKind.Skip, zipEntryKind("readme.txt", false))
        assertEquals(ZipEntryKind.Skip, zipEntryKind("data/", true))
        assertEquals(ZipEntryKind.Skip, zipEntryKind("data/../../evil", false))
    }

    @Test
    fun nsisUnpacker() {
        val gxt = ByteArray(70_000) { (it * 7).toByte() }
        val sty = "style".toByteArray()
        val file = Files.createTempFile("installer", ".exe").toFile()
        file.writeBytes(ImportFixtures.nsisInstaller(mapOf("e.gxt" to gxt, "sub\\bil.sty" to sty)))
        // Header search: the first header begins four bytes before the signature.
        assertEquals(1000L, NsisUnpacker.findHeaderOffset(file))
        assertNull(NsisUnpacker.findHeaderOffset(File.createTempFile("plain", ".exe").apply { writeBytes(ByteArray(4096)) }))

        FileInputStream(file).use { input ->
            input.channel.position(1000L + 28)
            val solid = NsisUnpacker.solidStream(BufferedInputStream(input, 65536))
            val header = ByteArray(Integer.reverseBytes(solid.readInt()))
            solid.readFully(header)
            val table = NsisUnpacker.entryTable(header)!!
            assertEquals(5, table.count)
            // Path decoding: a variable code and its two bytes are dropped, backslashes become slashes,
            // the output path prefixes the names after it, and only data/ items are kept.
            val items = NsisUnpacker.parseItems(header, table)
            assertEquals(listOf("data/e.gxt", "data/sub/bil.sty"), items.map { it.path })
            assertEquals(listOf(0L, 70_004L), items.map { it.dataOffset })

            val out = Files.createTempDirectory("staging").toFile()
            assertEquals(2, NsisUnpacker.extractAll(solid, items, out) {})
            assertArrayEquals(gxt, File(out, "data/e.gxt").readBytes())
            assertArrayEquals(sty, File(out, "data/sub/bil.sty").readBytes())
            assertEquals(listOf("data"), out.list()!!.toList())
        }
        // An entry table that runs past the header is refused.
        assertNull(NsisUnpacker.entryTable(ByteArray(40).also { it[24] = 10 }))
    }
}
