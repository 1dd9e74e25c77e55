/*
 * Runs one UI or loading step chosen by classId, and its two untyped slots are cast per case. The
 * steps are: apply a style to the touch overlay, or record the engine start result in the session.
 * The remaining steps render a settled or busy import state. Step 3 reads named chunks from a
 * style file in the game folder and builds a GameStyle. It passes that style to a callback instead
 * of returning it.
 */
package com.soldenex.android.port.game

import com.soldenex.android.port.controls.GameStyle
import com.soldenex.android.port.controls.StyFile
import com.soldenex.android.port.controls.TouchControlsOverlay
import com.soldenex.android.port.gamedataimport.GameDataImportScreen
import com.soldenex.android.port.gamedataimport.ImportState
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.io.cumulative
import kotlin.io.readChunks

class MainActivityStep(private val first: Any, private val classId: Int, private val second: Any) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                (first as TouchControlsOverlay).gameStyle = second as GameStyle
            }
            3 -> {
                val gameDir = first as File
                val onStyle = second as (GameStyle) -> Unit
                // The three spellings are tried in order and the first readable file wins. If none
                // is readable, onStyle is never called.
                val styFile = listOf("data/bil.sty", "DATA/BIL.STY", "data/BIL.STY")
                    .map { File(gameDir, it) }
                    .firstOrNull { it.canRead() }
                if (styFile != null) {
                    // an unreadable or malformed style file just leaves the default style
                    val sty = runCatching {
                        val chunks = RandomAccessFile(styFile, "r").use { readChunks(it) }
                        fun chunk(name: String): ByteBuffer =
                            ByteBuffer.wrap(chunks.getValue(name)).order(ByteOrder.LITTLE_ENDIAN)
                        val palx = chunk("PALX").asShortBuffer()
                        val paletteIndex = ShortArray(palx.remaining())
                        palx.get(paletteIndex)
                        val paletteBases = cumulative(chunk("PALB"), 0, 8)
                        val spriteBases = cumulative(chunk("SPRB"), 0, 6)
                        val fonb = chunk("FONB")
                        // The mask reads the first short as unsigned, so a stored -1 becomes
                        // 65535, not a negative count.
                        val fontBases = cumulative(fonb, 2, fonb.getShort(0).toInt() and 0xffff)
                        StyFile(
                            paletteIndex, chunk("PPAL"), paletteBases[1], chunks.getValue("SPRG"),
                            chunk("SPRX"), spriteBases, fontBases,
                        )
                    }.getOrNull()
                    // onStyle runs only when every chunk above was found and parsed.
                    if (sty != null) onStyle(GameStyle(sty))
                }
            }
            4 -> {
                val start = first as EngineStart
                val activity = second as MainActivity
                val engine = when (start) {
                    // Any start result other than STARTED is recorded as FAILED.
                    EngineStart.STARTED -> EngineState.RUNNING
                    else -> EngineState.FAILED
                }
                when (val session = activity.session) {
                    Session.NoGame -> error("no game launched")
                    is Session.Game -> {
                        activity.session = session.copy(engine = engine)
                        // Settings are applied only after the engine is recorded as running.
                        if (engine == EngineState.RUNNING) activity.applySettings()
                    }
                }
            }
            5 -> {
                val screen = first as GameDataImportScreen
                val settled = second as ImportState.Settled
                screen.render(settled)
                when (settled) {
                    // After rendering, only Ready invokes the host's stored function. Every other
                    // settled state just stays rendered.
                    ImportState.Ready -> (screen.host.third as Function0<*>).invoke()
                    ImportState.Welcome, ImportState.InvalidUrl, ImportState.NoData,
                    is ImportState.Incomplete, is ImportState.DownloadFailed, is ImportState.ImportFailed -> {}
                }
            }
            else -> {
                (first as GameDataImportScreen).render(second as ImportState.Busy)
            }
        }
    }
}
