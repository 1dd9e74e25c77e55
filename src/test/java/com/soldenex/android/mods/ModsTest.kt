/*
 * Drives the mods tab of the settings dialog through SettingsFixture and checks two outcomes of
 * pressing OK: the saved properties and the engine lines. Each test hands check() the expected
 * keys, the expected lines and an edit lambda. The last test skips the dialog: it starts from a
 * stored properties text and checks how out-of-range or unreadable values are applied at start.
 */
package com.soldenex.android.mods

import com.soldenex.android.port.settings.SettingsDialog
import com.soldenex.android.port.settings.SettingsFixture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each mod's row in the settings dialog that MainActivity opens: saved under its key and applied to its native. */
@RunWith(RobolectricTestRunner::class)
class ModsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own fixture, which
     * finish() closes afterwards.
     */
    private val f = SettingsFixture()

    @After
    fun finish() = f.finish()

    /** Opens the mods tab, makes the [edit], presses OK; then checks the saved [keys] and the engine's [calls]. */
    private fun check(keys: Map<String, String>, vararg calls: String, edit: () -> Unit) {
        f.start()
        f.open(SettingsDialog.Tab.MODS)
        edit()
        // Clearing right before OK drops the lines from start-up and from the edit itself, so the
        // asserted calls can only come from applying the dialog.
        f.clearEngine()
        f.ok()
        val saved = f.saved()
        // Only the listed keys are compared, and other saved properties are ignored. A key that
        // was not saved maps to null and fails the comparison.
        assertEquals(keys, keys.keys.associateWith(saved::getProperty))
        val engine = f.engine()
        // The check is membership only: order and extra lines are not checked.
        for (call in calls) assertTrue(call, call in engine)
    }

    @Test
    fun dynamicLighting() = check(mapOf("fancyLighting" to "true"), "LightingNative.setFancyLighting true") {
        f.switch("Dynamic lighting").performClick()
    }

    @Test
    fun timeOfDay() = check(mapOf("timeOfDay" to "3"), "TimeOfDayNative.setTimeOfDay 3") {
        f.option("Night").performClick()
    }

    @Test
    fun radar() = check(
        mapOf("radar" to "true", "radarSize" to "150", "hudArrows" to "false"),
        "RadarNative.setRadar 1", "RadarNative.setRadarSize 1.5", "RadarNative.setHudArrows 0",
    ) {
        val size = f.slider("Radar size")
        // The size slider stays disabled until the radar switch is on.
        assertFalse(size.isEnabled)
        f.switch("Radar").performClick()
        assertTrue(size.isEnabled)
        // Progress 100 is expected as radarSize 150 and as 1.5 to the engine: the saved value is a
        // percentage and the engine gets it divided by 100.
        size.progress = 100
        // Turning on "Disable arrows" saves hudArrows as false and sends 0.
        f.switch("Disable arrows").performClick()
    }

    @Test
    fun churchArrowAndBirdsEyeCamera() = check(
        mapOf("churchArrow" to "true", "birdsEyeCamera" to "true"),
        "ChurchArrowNative.setChurchArrow 1", "BirdsEyeCameraNative.setCameraHeight 1",
    ) {
        f.switch("Church arrow").performClick()
        f.switch("Bird's-eye camera").performClick()
    }

    @Test
    fun spawnDistance() = check(mapOf("spawnDistance" to "150"), "SpawnDistanceNative.setSpawnDistance 1.5") {
        // Progress 50 also yields 150 here, so this slider maps progress to percent differently
        // from the radar size slider.
        f.slider("Spawn distance").progress = 50
    }

    @Test
    fun storedModValuesAreReadBackNormalisedAndApplied() {
        // No edit and no OK here: the values are applied at start. radarSize 999 is expected to
        // reach the engine as 2, and spawnDistance 50 as 1, so stored values are brought into a
        // range rather than passed on. timeOfDay 2 passes unchanged, and the unreadable
        // fancyLighting ends up false.
        f.start("radar=true\nradarSize=999\ntimeOfDay=2\nspawnDistance=50\nfancyLighting=bogus\n")
        val engine = f.engine()
        for (call in listOf(
            "RadarNative.setRadar 1", "RadarNative.setRadarSize 2", "TimeOfDayNative.setTimeOfDay 2",
            "SpawnDistanceNative.setSpawnDistance 1", "LightingNative.setFancyLighting false",
        )) assertTrue(call, call in engine)
    }
}
