/*
 * Starts the real MainActivity under Robolectric, with or without game data placed, and checks its
 * work through the captured engine lines. It covers engine start and settings, lifecycle and
 * surface callbacks, screen reports and frame caps, key mapping, the soft keyboard, the restart
 * prompt, battery saver and audio routing. Capture starts in @Before. Most tests clear the lines
 * after start() so assertions see only, and in order, the lines the action under test produced.
 */
package com.soldenex.android.port.game

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Insets
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import android.os.PowerManager
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.soldenex.android.EngineLines
import com.soldenex.android.placeGameData
import com.soldenex.android.R
import com.soldenex.android.port.controls.ControlMode
import com.soldenex.android.port.controls.ControlsNative
import com.soldenex.android.port.controls.TextEntryInput
import com.soldenex.android.port.settings.SettingsDialog
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowAlertDialog

/** The jobs of MainActivity as Robolectric starts it, seen through what reaches the engine stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val lines = EngineLines()
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun captureEngine() = lines.capture()

    @After
    fun finish() {
        // A test that fails before start() leaves controller unset, and the check keeps a second
        // error from hiding the first.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        lines.release()
    }

    private fun engine() = lines.calls()


    /**
     * setup() runs create through resume and shows the window; idling then runs any posted work.
     */
    private fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller.get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Flattens the tree depth-first, parents before children, including views that are not
     * visible.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun shown(activity: MainActivity) = views(activity.window.decorView)

    @Test
    fun withoutGameDataTheImportScreenShowsAndReadyLaunchesTheGame() {
        val activity = start()
        val texts = shown(activity).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(activity.getString(R.string.setup_welcome) in texts)
        assertTrue(engine().none { it.startsWith("GameNative.start") })
        // The data arrives after start, so the game can only launch through launchFoundGame.
        placeGameData()
        // What the import host's on-ready (BoundAction id 0) runs once the data is in place.
        activity.launchFoundGame()
        assertTrue(engine().any { it.startsWith("GameNative.start") })
    }

    @Test
    fun withGameDataTheGameStartsAndTheSettingsReachTheEngine() {
        placeGameData()
        val activity = start()
        val views = shown(activity)
        assertTrue(views.any { it is SurfaceView } && views.any { it is TextEntryInput })
        assertTrue(views.any { it.javaClass.simpleName == "TouchControlsOverlay" })
        val calls = engine()
        // The start line carries the game folder and then the app's internal files folder; indexOf
        // needs an exact match.
        val startAt = calls.indexOf("GameNative.start ${File(activity.getExternalFilesDir(null), "gta2").path} ${activity.filesDir.path}")
        assertTrue(startAt >= 0)
        assertTrue(activity.engineRunning())
        // Each settings line must appear after the start line. Matching on a prefix lets the
        // values differ, except where a value is spelled out.
        for (call in listOf(
            "SettingsNative.applyGameOptions", "InterpolationNative.setInterpolation true", "DualScreenNative.setEnabled true",
            "DualScreenNative.setViewportHudScale 0.9", "LightingNative.setFancyLighting", "RadarNative.setRadar",
            "ChurchArrowNative.setChurchArrow", "BirdsEyeCameraNative.setCameraHeight", "Sound3dNative.setSpatialized false",
        )) assertTrue(call, calls.drop(startAt).any { it.startsWith(call) })
        lines.clear()
        // Cutout insets with tops of 80 and then 0 are each handed on, in that order.
        for (top in listOf(80, 0)) activity.window.decorView.dispatchApplyWindowInsets(WindowInsets.Builder()
            .setInsets(WindowInsets.Type.displayCutout(), Insets.of(0, top, 0, 0)).build())
        assertEquals(listOf("DualScreenNative.setTopInset 80", "DualScreenNative.setTopInset 0"), engine())
    }

    @Test
    fun lifecycleBackKeyAndSurfaceReachTheEngine() {
        placeGameData()
        val activity = start()
        lines.clear()
        // Pause releases keys and pauses for background, resume resumes, and the BACK down/up pair
        // becomes a single ESCAPE tap.
        controller.pause()
        controller.resume()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        val surface = shown(activity).filterIsInstance<SurfaceView>().single()
        val holder = shadowOf(surface).fakeSurfaceHolder
        for (callback in holder.callbacks) {
            callback.surfaceCreated(holder)
            // A 1280 by 720 surface sends view width 852 with the same zoom 1.2 and HUD 0.9 as the
            // landscape cases of viewFor, then uncaps the frame rate.
            callback.surfaceChanged(holder, 0, 1280, 720)
            callback.surfaceDestroyed(holder)
        }
        assertEquals(listOf(
            "ControlsNative.releaseAllKeys", "GameNative.pauseForBackground", "GameNative.resume", "ControlsNative.tap ESCAPE",
            "GameNative.surfaceCreated", "GameNative.surfaceChanged 1280 720", "RenderingNative.setViewWidth 852",
            "RenderingNative.setCameraZoom 1.2", "HudNative.setHudScale 0.9", "GameNative.setFrameCapUncapped",
            "GameNative.surfaceDestroyed",
        ), engine())
    }

    @Test
    fun screensSetTheFrameCapAndIdsAreChecked() {
        placeGameData()
        val activity = start()
        lines.clear()
        // MENU caps the frame rate at 30 fps, and GAME removes the cap.
        GameNative.onScreenShown(GameScreen.MENU.id)
        GameNative.onScreenShown(GameScreen.GAME.id)
        assertEquals(listOf("GameNative.setFrameCapFps 30", "GameNative.setFrameCapUncapped"), engine())
        // entries.size is one past the last screen id, and -1 lies below every start id; both
        // throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { GameNative.onScreenShown(GameScreen.entries.size) }
        assertThrows(IllegalStateException::class.java) { GameNative.onEngineStarted(-1) }
        // A start other than STARTED leaves the engine failed: keys no longer reach it.
        GameNative.onEngineStarted(EngineStart.FAILED.id)
        assertFalse(activity.engineRunning())
    }

    @Test
    fun mappedKeysReachTheEngineAndOthersGoToTheSystem() {
        placeGameData()
        val activity = start()
        lines.clear()
        // W, DPAD_LEFT and BUTTON_A map to UP, LEFT and LCONTROL. Each is sent down and then up,
        // and dispatchKeyEvent returns true for both.
        for (code in listOf(KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_BUTTON_A)) {
            assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)))
            assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code)))
        }
        // VOLUME_UP is not mapped: it returns false, goes to the system, and sends no line.
        assertFalse(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(listOf("UP", "LEFT", "LCONTROL").flatMap { listOf("ControlsNative.keyDown $it", "ControlsNative.keyUp $it") }, engine())
    }

    @Test
    fun textEntryShowsTheKeyboardAndOtherModesHideIt() {
        placeGameData()
        val activity = start()
        val input = shown(activity).filterIsInstance<TextEntryInput>().single()
        val keyboard = shadowOf(activity.getSystemService(InputMethodManager::class.java))
        // Same entry point the engine calls; the idle lets the focus and keyboard changes run.
        ControlsNative.onControlModeChanged(ControlMode.TEXT_ENTRY.ordinal)
        idle()
        assertTrue(input.hasFocus() && keyboard.isSoftInputVisible)
        ControlsNative.onControlModeChanged(ControlMode.IN_CAR.ordinal)
        idle()
        assertFalse(keyboard.isSoftInputVisible)
    }

    @Test
    fun restartPromptShutsTheEngineDownAndRestarts() {
        placeGameData()
        val activity = start()
        // The settings dialog is open when the restart is asked for.
        activity.openSettingsDialog(SettingsDialog.Tab.DISPLAY)
        idle()
        lines.clear()
        activity.restartWithNewGameData()
        idle()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.swap_ready_title), shadowOf(prompt).title)
        // The restart ends the process: a security manager stops it there.
        val jvm = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission is allowed, so only the exit is blocked.
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            // The exit may throw from inside the click or from the idle, and the lambda covers
            // both.
            assertThrows(SecurityException::class.java) { prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle() }
        } finally {
            // The previous manager is restored even if the assertion fails.
            System.setSecurityManager(jvm)
        }
        assertEquals(listOf("ControlsNative.releaseAllKeys", "GameNative.resume", "GameNative.shutdown"), engine())
        // The next started activity must carry both NEW_TASK and CLEAR_TASK; any other flags are
        // masked off.
        val task = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(task, shadowOf(activity).nextStartedActivity.flags and task)
    }

    @Test
    fun batterySaverMakesTheBudgetFrugal() {
        placeGameData()
        val activity = start()
        lines.clear()
        // Turns power-save on in the shadow, then sends the broadcast that announces the change.
        shadowOf(activity.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        activity.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        idle()
        val calls = engine()
        for (call in listOf("InterpolationNative.setInterpolation false", "LightingNative.setFancyLighting false", "GameNative.setFrameCapFps 30"))
            assertTrue(call, call in calls)
    }

    @Test
    fun audioDevicesDecideSpatializationAndThePickerOpensSoundSettings() {
        placeGameData()
        val activity = start()
        lines.clear()
        // Wired headphones are added as an output, and spatialization is expected to be reported
        // as false.
        val headphones = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()
        shadowOf(activity.getSystemService(AudioManager::class.java)).addOutputDevice(headphones, true)
        idle()
        assertEquals(listOf("Sound3dNative.setSpatialized false"), engine())
        // MainActivityAction with id 6 is expected to open the system sound settings, as the
        // assert below checks.
        MainActivityAction(activity, 6)()
        idle()
        assertEquals(android.provider.Settings.ACTION_SOUND_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
