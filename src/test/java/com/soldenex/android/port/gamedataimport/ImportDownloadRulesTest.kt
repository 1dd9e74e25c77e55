/*
 * Tests two rules inside GameDataImportScreen without its UI: the private within() path guard and
 * the download's resume and retry behaviour. within() is reached through reflection. The download
 * tests script the local server's replies through a queue, one word per request. They also record
 * each request's Range header, so the assertions can show when the client asked to resume and how
 * many attempts it made.
 */
package com.soldenex.android.port.gamedataimport

import android.app.Activity
import com.soldenex.android.common.HostSlots
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.net.URL
import java.nio.file.Files
import java.util.concurrent.ConcurrentLinkedQueue
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The screen's path guard and the download's resume and retry rules. */
@RunWith(RobolectricTestRunner::class)
class ImportDownloadRulesTest {
    /**
     * One temporary folder per test instance holds the game folder, the staging base and the
     * downloaded files.
     */
    private val dir = Files.createTempDirectory("import").toFile()
    /**
     * The screen is built on a plain Activity in FIRST_START mode; only its methods are called,
     * never its views.
     */
    private val screen = Robolectric.buildActivity(Activity::class.java).setup().get().let { activity ->
        GameDataImportScreen(activity, HostSlots(activity, null, {}), ImportMode.FIRST_START, ImportDirs(File(dir, "game")))
    }

    @Test
    fun withinKeepsPathsInsideTheBase() {
        // Reflection is needed because within is private; invoke wraps any exception it throws in
        // InvocationTargetException.
        val within = GameDataImportScreen::class.java.getDeclaredMethod("within", File::class.java, String::class.java)
            .apply { isAccessible = true }
        val base = File(dir, "staging")
        // The result is the canonical file, so "data/./e.gxt" resolves to base/data/e.gxt.
        assertEquals(File(base, "data/e.gxt").canonicalFile, within.invoke(screen, base, "data/./e.gxt"))
        // Rejected paths: climbing out, a sibling whose name starts with "staging", the base
        // itself, and a climb hidden after a subfolder.
        for (path in listOf("../ready", "../staging2/x", ".", "data/../..")) {
            val thrown = assertThrows(InvocationTargetException::class.java) { within.invoke(screen, base, path) }
            assertTrue(path, thrown.targetException is IOException)
        }
    }

    @Test
    fun resumeAfterDroppedTransfer() {
        // A byte pattern repeating every 251 bytes, so a resume at the wrong offset would not
        // match the expected body.
        val body = ByteArray(300_000) { (it % 251).toByte() }
        // Each request takes the next word; once the queue is empty every reply is a 503.
        val replies = ConcurrentLinkedQueue<String>()
        ImportFixtures.Server { exchange ->
            when (replies.poll()) {
                "drop" -> {
                    // Part of the body, then the connection is lost.
                    exchange.sendResponseHeaders(200, 0)
                    exchange.responseBody.write(body, 0, 100_000)
                    exchange.responseBody.flush()
                    Thread.sleep(300)
                    throw IOException("dropped")
                }
                "range" -> ImportFixtures.serve(exchange, body)
                "full" -> ImportFixtures.serve(exchange, body, ranges = false)
                else -> exchange.sendResponseHeaders(503, -1)
            }
        }.use { server ->
            fun download(name: String, vararg script: String): File {
                replies.addAll(script)
                // Cleared per download, so indexes count only this download's requests.
                server.requests.clear()
                val file = File(dir, name)
                screen.download(DownloadRequest(URL(server.url(name)), file, null, ImportRun()))
                return file
            }
            // A 206 appends the rest to what is on disk.
            assertArrayEquals(body, download("a", "drop", "range").readBytes())
            // The first attempt sends no Range header; the second asks to resume from the bytes
            // already written.
            assertEquals(null, server.requests[0])
            assertNotEquals(null, server.requests[1])
            // A 200 to the Range request starts the file over.
            assertArrayEquals(body, download("b", "drop", "drop", "full").readBytes())
            // The third request, after two drops, still asks for a range, but the 200 reply makes
            // the client discard the partial file.
            assertNotEquals(null, server.requests[2])
            // The retry budget: one attempt and four retries, then the last failure is thrown.
            val failed = assertThrows(IllegalStateException::class.java) { download("c", "error") }
            assertEquals("HTTP 503", failed.message)
            // Five requests: one attempt plus four retries, all answered with 503.
            assertEquals(5, server.requests.size)
        }
    }
}
