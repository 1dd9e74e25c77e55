package com.soldenex.android

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.robolectric.RuntimeEnvironment

/** What reaches the engine stand-in: its "engine: " lines on System.out, between capture() and release(). */
class EngineLines {
    private val out = ByteArrayOutputStream()
    private val console = System.out

    fun capture() = System.setOut(PrintStream(out, true))

    fun release() = System.setOut(console)

    fun calls(): List<String> = out.toString().lines().filter { it.startsWith("engine: ") }.map { it.removePrefix("engine: ") }

    fun clear() = out.reset()
}

/** Game data where the app looks for it (data/e.gxt in the game folder); returns the game folder. */
fun placeGameData(): File = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gta2")
    .also { File(it, "data/e.gxt").apply { parentFile!!.mkdirs(); writeText("") } }
