/*
 * Tests the settings rules through Settings.readAll, GameSettings.normalised,
 * SettingsStore.parseSettings and SettingsStore.load, building each input as Properties with the
 * props helper. Every test checks both the resulting state and the exact error messages, so a
 * change to message wording or to the order keys are read breaks them.
 */
package com.soldenex.android.port.settings

import com.soldenex.android.mods.Mods
import com.soldenex.android.mods.radar.ArrowsVisibility
import com.soldenex.android.mods.radar.RadarMod
import com.soldenex.android.mods.radar.RadarMode
import com.soldenex.android.mods.radar.RadarSettings
import com.soldenex.android.mods.spawndistance.SpawnDistanceMod
import com.soldenex.android.mods.timeofday.TimeOfDay
import com.soldenex.android.mods.timeofday.TimeOfDayMod
import java.io.File
import java.nio.file.Files
import java.util.Properties
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules that loading, saving and applying the settings rest on. */
class SettingsRulesTest {
    /**
     * setProperty replaces, so a repeated key keeps only its last value.
     */
    private fun props(vararg pairs: Pair<String, String>) = Properties().apply { for ((k, v) in pairs) setProperty(k, v) }

    @Test
    fun readAllKeepsTheStateBeforeABadKeyAndCollectsItsMessage() {
        val (state, errors) = Settings.readAll(
            SettingsStore.codecs,
            props("widescreen" to "false", "masterVolume" to "loud", "gamma" to "5", "powerSaving" to "9"),
            GameSettings(),
        )
        // masterVolume and powerSaving fail and keep their start values, while gamma, read between
        // them, is still applied.
        assertEquals(GameSettings(widescreen = false, gamma = 5), state)
        assertEquals(listOf("masterVolume: invalid int 'loud'", "powerSaving: unknown id 9"), errors)
        // A failure without a message is reported by its key.
        val silent = PropertyCodec<String, String>("k", { it }, { _, v -> v }, { it }, { Result.failure(IllegalStateException()) })
        // The decoder fails with no message, so the error is the bare key "k" and the state stays
        // "start".
        assertEquals("start" to listOf("k"), Settings.readAll(listOf(silent), props("k" to "x"), "start").let { it.first to it.second })
    }

    @Test
    fun normalisedClampsEveryValueAndEachModSlice() {
        val wild = GameSettings(
            masterVolume = 500, gamma = -3, textSpeed = 9, portraitViewportHudScale = 10,
            landscape = GameSettings().landscape.copy(zoom = 10, touchOpacity = 101, touchScale = 1, hudScale = 999),
            mods = ModSettings.DEFAULTS.with(RadarMod, RadarSettings(RadarMode.ON, 10, ArrowsVisibility.SHOWN)).with(SpawnDistanceMod.INSTANCE, 1000),
        ).normalised()
        // Bounds on both sides: 500 drops to 127, -3 rises to 0, 9 drops to 5 and 10 rises to 50.
        assertEquals(listOf(127, 0, 5, 50), listOf(wild.masterVolume, wild.gamma, wild.textSpeed, wild.portraitViewportHudScale))
        // zoom 10 rises to 100, touchOpacity 101 drops to 100, touchScale 1 rises to 40 and
        // hudScale 999 drops to 300.
        assertEquals(GameSettings().landscape.copy(zoom = 100, touchOpacity = 100, touchScale = 40, hudScale = 300), wild.landscape)
        // Mod slices are clamped too: radar size 10 rises to 50 and spawn distance 1000 drops to
        // 300.
        assertEquals(50, (wild.mods.get(RadarMod) as RadarSettings).size)
        assertEquals(300, wild.mods.get(SpawnDistanceMod.INSTANCE))
    }

    @Test
    fun aBadStoredModValueIsReportedAndTheDefaultKept() {
        val loaded = SettingsStore.parseSettings(
            props("radar" to "maybe", "radarSize" to "150", "timeOfDay" to "7", "spawnDistance" to "far"),
            Mods.ALL,
        )
        val mods = loaded.settings.mods
        // The bad radar value leaves the mode OFF, yet radarSize 150 from the same slice is still
        // read.
        assertEquals(RadarSettings(RadarMode.OFF, 150, ArrowsVisibility.SHOWN), mods.get(RadarMod))
        assertEquals(TimeOfDay.DISTRICT, mods.get(TimeOfDayMod.INSTANCE))
        assertEquals(100, mods.get(SpawnDistanceMod.INSTANCE))
        // The expected order is timeOfDay, radar, spawnDistance rather than property order.
        assertEquals(listOf("timeOfDay: unknown id 7", "radar: invalid boolean 'maybe'", "spawnDistance: invalid int 'far'"), loaded.errors)
    }

    @Test
    fun aMissingFileGivesTheDefaultsAndAnUnreadableOneAnError() {
        val dir = Files.createTempDirectory("settings").toFile()
        assertEquals(LoadedSettings(GameSettings(), emptyList()), SettingsStore.load(File(dir, "none.properties"), Mods.ALL))
        // Loading a directory as the file fails to read, giving the defaults and exactly one
        // error.
        val unreadable = SettingsStore.load(dir, Mods.ALL)
        assertEquals(GameSettings(), unreadable.settings)
        assertEquals(1, unreadable.errors.size)
        dir.delete()
    }
}
