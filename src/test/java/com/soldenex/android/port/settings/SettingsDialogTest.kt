/*
 * Tests the settings dialog through SettingsFixture. OK must save the draft and apply it to the
 * activity and the engine. Cancel must discard it and only release keys and resume. A stored
 * settings file is read back normalised, and an error toast is shown for it.
 */
package com.soldenex.android.port.settings

import com.soldenex.android.R
import com.soldenex.android.port.controls.ControlScheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The settings dialog as MainActivity opens it, and the settings file it saves and reads back. */
@RunWith(RobolectricTestRunner::class)
class SettingsDialogTest {
    /**
     * One fixture per test; finish() tears down its activity and engine capture after every test.
     */
    private val f = SettingsFixture()

    @After
    fun finish() = f.finish()

    @Test
    fun theEngineOpensTheDialogAndOkSavesAndAppliesTheDraft() {
        val activity = f.start()
        // Clears the calls made during start, so only calls caused by the dialog are checked.
        f.clearEngine()
        // Called directly, as the engine side would call it; idle() lets the dialog it posts
        // appear.
        SettingsNative.onOpenGameSettings()
        f.idle()
        f.dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        f.switch(activity.getString(R.string.settings_widescreen)).performClick()
        f.slider(activity.getString(R.string.settings_gamma)).progress = 15
        f.click(activity.getString(R.string.settings_tab_controls))
        f.option("Compact").performClick()
        f.ok()
        val saved = f.saved()
        // One widescreen click saves "false", so it was on before; gamma is saved as 15 and the
        // compact scheme by its id.
        assertEquals(listOf("false", "15", ControlScheme.COMPACT.id.toString()), listOf("widescreen", "gamma", "portraitScheme").map(saved::getProperty))
        assertEquals(15, activity.settings.gamma)
        val calls = f.engine()
        // Opening the dialog pauses the game for the overlay.
        assertTrue("GameNative.pauseForOverlay" in calls)
        assertTrue(calls.any { it.startsWith("SettingsNative.applyGameOptions") && "gamma=15 " in it })
        // Dismissing the dialog after OK resumes the game.
        assertEquals("GameNative.resume", calls.last())
    }

    @Test
    fun cancelKeepsTheSettingsAndTheGameDataButtonOpensTheSwap() {
        val activity = f.start()
        // Opened on the Game tab, where both exploding scores and the swap button are shown.
        f.open(SettingsDialog.Tab.GAME)
        f.switch(activity.getString(R.string.settings_exploding_scores)).performClick()
        f.click(activity.getString(R.string.settings_swap_game_data))
        f.idle()
        assertEquals(activity.getString(R.string.swap_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        f.clearEngine()
        f.dialog.cancel()
        f.idle()
        // The toggled switch is discarded, explodingScores is still true, and no settings file is
        // written.
        assertTrue(activity.settings.explodingScores)
        assertTrue(!f.file().exists())
        // Cancelling releases all held keys and resumes, in that order, with no applyGameOptions
        // call.
        assertEquals(listOf("ControlsNative.releaseAllKeys", "GameNative.resume"), f.engine())
    }

    @Test
    fun storedSettingsAreReadBackNormalisedAndErrorsReported() {
        // gamma=99 is read back as 20, widescreen=perhaps leaves the default, and textSpeed and
        // landscapeZoom are kept.
        val activity = f.start("gamma=99\nwidescreen=perhaps\ntextSpeed=4\nlandscapeZoom=250\n")
        // Mods are reset before comparing, so only the fields under test decide equality.
        assertEquals(GameSettings(gamma = 20, textSpeed = 4, landscape = GameSettings().landscape.copy(zoom = 250)), activity.settings.copy(mods = ModSettings.DEFAULTS))
        assertEquals(activity.getString(R.string.settings_unreadable), ShadowToast.getTextOfLatestToast())
        assertTrue(f.engine().any { it.startsWith("SettingsNative.applyGameOptions") && "textSpeed=4 gamma=20 " in it })
    }
}
