package com.soldenex.android.port.gamedataimport

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.tukaani.xz.LZMA2Options
import org.tukaani.xz.LZMAOutputStream

/** Test inputs: a small solid-LZMA NSIS installer, ZIPs, and a local HTTP server. */
object ImportFixtures {
    private const val DICT = 1 shl 16

    private fun le(vararg ints: Int): ByteArray =
        ByteBuffer.allocate(ints.size * 4).order(ByteOrder.LITTLE_ENDIAN).apply { ints.forEach { putInt(it) } }.array()

    /**
     * An installer with [junk] bytes before its first header. [data] files go under the
     * "$INSTDIR\data" output path (an NSIS variable code, then "\data"), plus one file under "\docs"
     * that is not game data.
     */
    fun nsisInstaller(data: Map<String, ByteArray>, junk: Int = 1000): ByteArray {
        val strings = ByteArrayOutputStream()
        fun string(bytes: ByteArray): Int = strings.size().also { strings.write(bytes); strings.write(0) }
        val entries = ByteArrayOutputStream()
        val blob = ByteArrayOutputStream()
        fun file(name: String, content: ByteArray) {
            entries.write(le(20, 0, string(name.toByteArray()), blob.size(), 0, 0, 0))
            blob.write(le(content.size)); blob.write(content)
        }
        string(ByteArray(0))
        entries.write(le(11, string(byteArrayOf(3, 0x15, 0x80.toByte()) + "\\data\\".toByteArray()), 1, 0, 0, 0, 0))
        data.forEach { (name, content) -> file(name, content) }
        entries.write(le(11, string("\\docs".toByteArray()), 1, 0, 0, 0, 0))
        file("readme.txt", "not game data".toByteArray())
        val stringsAt = 40 + entries.size()
        val size = stringsAt + strings.size()
        val header = le(0, 0, 0, 0, 0, 40, entries.size() / 28, stringsAt, 0, size) + entries.toByteArray() + strings.toByteArray()
        val solid = ByteArrayOutputStream()
        LZMAOutputStream(solid, LZMA2Options().apply { dictSize = DICT }, true).use {
            it.write(le(header.size)); it.write(header); it.write(blob.toByteArray())
        }
        return ByteArray(junk) { 'M'.code.toByte() } + le(0) + NsisUnpacker.NSIS_SIG + le(header.size, 0) +
            byteArrayOf(0x5D) + le(DICT) + solid.toByteArray()
    }

    fun zip(vararg entries: Pair<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip -> entries.forEach { (name, content) -> zip.putNextEntry(ZipEntry(name)); zip.write(content) } }
    }.toByteArray()

    /** A server on localhost, port 0; [handle] answers every request. */
    class Server(handle: (HttpExchange) -> Unit) : AutoCloseable {
        val requests = mutableListOf<String?>()
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                synchronized(requests) { requests += exchange.requestHeaders.getFirst("Range") }
                // A handler that throws leaves the exchange open, and the server drops the connection.
                handle(exchange)
                exchange.close()
            }
            start()
        }
        fun url(path: String) = "http://127.0.0.1:${server.address.port}/$path"
        override fun close() = server.stop(0)
    }

    /** Answers with [body], honouring a Range request with a 206 when [ranges] is set. */
    fun serve(exchange: HttpExchange, body: ByteArray, ranges: Boolean = true) {
        val from = exchange.requestHeaders.getFirst("Range")?.takeIf { ranges }?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
        exchange.sendResponseHeaders(if (from > 0) 206 else 200, (body.size - from).toLong())
        exchange.responseBody.write(body, from, body.size - from)
    }
}
