package com.soldenex.android.port.game

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.soldenex.android.R
import com.soldenex.android.common.HostSlots
import com.soldenex.android.common.SurfaceSize
import com.soldenex.android.features.dualscreen.DualScreen
import com.soldenex.android.features.dualscreen.TopInsetTask
import com.soldenex.android.features.interpolation.Interpolation
import com.soldenex.android.features.sound3d.Spatialization
import com.soldenex.android.mods.Mods
import com.soldenex.android.port.controls.ControlsNative
import com.soldenex.android.port.controls.GameKey
import com.soldenex.android.port.controls.GameStyle
import com.soldenex.android.port.controls.InputMapper
import com.soldenex.android.port.controls.OrientedControls
import com.soldenex.android.port.controls.OverlayConfig
import com.soldenex.android.port.controls.PortraitPanels
import com.soldenex.android.port.controls.TextEntryInput
import com.soldenex.android.port.controls.TouchControlsOverlay
import com.soldenex.android.port.gamedataimport.GameDataImportScreen
import com.soldenex.android.port.gamedataimport.ImportDirs
import com.soldenex.android.port.gamedataimport.ImportMode
import com.soldenex.android.port.gamedataimport.commitReadyImport
import com.soldenex.android.port.gamedataimport.findGameDataDir
import com.soldenex.android.port.hud.Hud
import com.soldenex.android.port.power.PowerBudget
import com.soldenex.android.port.power.PowerSaving
import com.soldenex.android.port.rendering.FrameCap
import com.soldenex.android.port.rendering.`FrameCap$Fps`
import com.soldenex.android.port.rendering.`FrameCap$Uncapped`
import com.soldenex.android.port.rendering.Rendering
import com.soldenex.android.port.settings.GameOptions
import com.soldenex.android.port.settings.GameSettings
import com.soldenex.android.port.settings.OrientedSettings
import com.soldenex.android.port.settings.Settings
import com.soldenex.android.port.settings.SettingsDialog
import com.soldenex.android.port.settings.SettingsStore
import java.io.File

/**
 * The activity the system starts: the game-data import screen when no game data is found, else
 * the game's surface with the touch overlay, joined to the engine.
 */
class MainActivity : ComponentActivity() {

    /** How walking on foot is steered: an analog stick in any direction, or turn and go. */
    enum class WalkPhysics { REALISTIC, RACE }

    internal var session: Session = Session.NoGame

    var settings = GameSettings()

    /** The cap that the shown game screen asks for; none until the engine reports a screen. */
    var screenCap: FrameCap = `FrameCap$Uncapped`.INSTANCE

    /** The tree picker: second gets the picked tree, third launches it. */
    lateinit var folderPicker: HostSlots

    private var budget = PowerBudget.FULL

    private var trackers = emptyList<AutoCloseable>()

    /** The settings dialog last opened; the restart prompt closes it. */
    private var settingsDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val launcher = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
            @Suppress("UNCHECKED_CAST")
            if (uri != null) (folderPicker.second as (Uri) -> Unit).invoke(uri)
        }
        folderPicker = HostSlots(null, null, launcher)
        val loaded = SettingsStore.load(MainActivityAction(this, 0)() as File, Mods.ALL)
        loaded.errors.forEach { Log.w(TAG, "settings: $it") }
        if (loaded.errors.isNotEmpty()) Toast.makeText(this, R.string.settings_unreadable, Toast.LENGTH_LONG).show()
        settings = loaded.settings.normalised()
        refreshPowerBudget()
        trackers = listOf(
            PowerSaving.track(this, MainActivityAction(this, 4)),
            Spatialization.track(this, MainActivityAction(this, 5)),
        )
        // A swap from the settings waits in its ready folder until this restart.
        for (root in gameRoots()) {
            val dirs = ImportDirs(root)
            if (dirs.ready.exists()) commitReadyImport(dirs).onFailure { Log.w(TAG, "swap not committed", it) }
        }
        val gameDir = findGameDataDir(gameRoots())
        if (gameDir != null) {
            launchGame(gameDir)
        } else {
            val host = HostSlots(this, folderPicker, BoundAction(0, this))
            val dirs = ImportDirs(File(getExternalFilesDir(null) ?: filesDir, "gta2"))
            setContentView(GameDataImportScreen(this, host, ImportMode.FIRST_START, dirs).body)
        }
    }

    private fun gameRoots() = listOf(File(getExternalFilesDir(null), "gta2"), File(filesDir, "gta2"))

    /** Starts the game whose data an import has just put in place. */
    fun launchFoundGame() {
        findGameDataDir(gameRoots())?.let(::launchGame)
    }

    private fun launchGame(gameDir: File) {
        val surface = SurfaceView(this)
        surface.holder.addCallback(GameSurfaceCallback(this))
        val overlay = TouchControlsOverlay(this) { MainActivityAction(this, 1)() }
        overlay.onGameThread = { task -> GameThread.post { task() } }
        val slop = ViewConfiguration.get(this).scaledTouchSlop.toFloat()
        overlay.spareTouches = Mods.ALL.firstNotNullOfOrNull { it.spareTouches(slop) }
        val textInput = TextEntryInput(this, 0)
        textInput.isFocusable = true
        textInput.isFocusableInTouchMode = true
        val root = FrameLayout(this)
        root.addView(surface)
        root.addView(textInput, FrameLayout.LayoutParams(1, 1))
        root.addView(overlay)
        setContentView(root)
        // The system bars are hidden, so the display cutout's top inset is where the HUD panels start.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top
            GameThread.post(TopInsetTask(top.toFloat()))
            insets
        }
        enableImmersiveFullscreen()
        session = Session.Game(surface, overlay)
        onBackPressedDispatcher.addCallback(this) { ControlsNative.tap(GameKey.ESCAPE) }
        GameNative.engineStartedListener = MainActivityListener(this, 0)
        GameNative.screenListener = MainActivityListener(this, 2)
        Settings.openGameSettingsListener = MainActivityAction(this, 1)
        controlModeListener = MainActivityCallback(this, overlay, textInput, 0)
        DualScreen.hudContentListener = overlay.hudContentListener
        // The control look is read off the UI thread and handed back to the overlay on it.
        val onStyle = { style: GameStyle -> runOnUiThread(MainActivityStep(overlay, 0, style)) }
        Thread(MainActivityStep(gameDir, 3, onStyle)).start()
        GameNative.INSTANCE.start(gameDir.path, filesDir.path, this)
    }

    fun engineRunning(): Boolean = (session as? Session.Game)?.engine == EngineState.RUNNING

    /** Opens the settings dialog on the tab, pausing the game behind it; only while a game runs. */
    fun openSettingsDialog(tab: SettingsDialog.Tab) = runOnUiThread {
        val game = session as? Session.Game
        if (game != null && game.engine == EngineState.RUNNING && game.settingsDialog == Session.DialogSession.CLOSED) {
            session = game.copy(settingsDialog = Session.DialogSession.OPEN)
            GameThread.post(GameStateTask(2))
            val host = HostSlots(MainActivityListener(this, 1), MainActivityAction(this, 2), MainActivityAction(this, 3))
            settingsDialog = SettingsDialog.show(this, settings, tab, host)
        }
    }

    /** Asks whether to restart now that swapped game data is ready; restarting runs OnCreate6. */
    fun restartWithNewGameData() {
        val prompt = RestartDialog(this, BoundAction(3, this))
        settingsDialog?.let { prompt.dialog = it }
        prompt.show()
    }

    fun refreshPowerBudget() {
        budget = PowerSaving.budget(settings.powerSaving, PowerSaving.batterySaver(this))
    }

    /** The shown screen's cap and the power budget's: 30 fps when either caps. */
    fun applyFrameCap() {
        if (screenCap is `FrameCap$Fps` || budget.frameCap is `FrameCap$Fps`) GameNative.INSTANCE.setFrameCapFps(30)
        else GameNative.INSTANCE.setFrameCapUncapped()
    }

    /** Applies the settings to the overlay here and to the engine on the game thread. */
    fun applySettings() {
        val game = session as? Session.Game ?: return
        refreshPowerBudget()
        val settings = settings
        val budget = budget
        game.overlay.config = OverlayConfig(
            if (settings.modern8WayWalk) WalkPhysics.REALISTIC else WalkPhysics.RACE,
            controlsOf(settings.portrait),
            controlsOf(settings.landscape),
            if (settings.portraitDualScreen) PortraitPanels.SHOWN else PortraitPanels.HIDDEN,
        )
        game.overlay.visibility = if (settings.showTouchControls) View.VISIBLE else View.INVISIBLE
        val size = SurfaceSize(game.surface.width, game.surface.height)
        val config = NativeConfig(
            interpolation = settings.interpolation && budget.interpolation,
            dualScreen = settings.portraitDualScreen,
            viewportHudScale = settings.portraitViewportHudScale / 100f,
            masterVolume = settings.masterVolume,
            options = GameOptions(
                settings.explodingScores, settings.maxFrameRate, settings.showPlayerNames, settings.textSpeed,
                settings.gamma, settings.sfxVolume, settings.musicVolume, settings.do3dSound,
            ),
            mods = Mods.ALL.mapTo(ArrayList()) { slice -> sliceApplier(slice, settings.mods.get(slice), budget) },
            view = if (size.width > 0 && size.height > 0) viewFor(settings, size) else null,
        )
        GameThread.post { apply(config) }
        applyFrameCap()
        applySpatialization()
    }

    private fun controlsOf(o: OrientedSettings) = OrientedControls(o.touchOpacity / 100f, o.touchScale / 100f, o.scheme)

    /** Runs on the game thread. The master volume scales the effects and music volumes. */
    private fun apply(config: NativeConfig) {
        val o = config.options
        Settings.applyGameOptions(GameOptions(
            o.explodingScores, o.maxFrameRate, o.showPlayerNames, o.textSpeed, o.gamma,
            o.sfxVolume * config.masterVolume / 127, o.musicVolume * config.masterVolume / 127, o.do3dSound,
        ))
        config.view?.let { view ->
            Rendering.setViewWidth(view.refWidth)
            Rendering.setCameraZoom(view.zoom)
            Hud.setHudScale(view.hudScale)
        }
        Interpolation.setEnabled(config.interpolation)
        DualScreen.setEnabled(config.dualScreen)
        DualScreen.setViewportHudScale(config.viewportHudScale)
        for (applyMod in config.mods) (applyMod as () -> Unit)()
    }

    /** Lets the system spatialize the game's sound when its spatializer takes it. */
    fun applySpatialization() {
        GameThread.post(MainActivitySpatialRunnable(Spatialization.spatialized(Spatialization.state(this))))
    }

    /** Opens the system's sound settings, where the output and spatial audio are picked. */
    fun showSoundPicker() {
        startActivity(Intent(android.provider.Settings.ACTION_SOUND_SETTINGS))
    }

    fun enableImmersiveFullscreen() {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    override fun onPause() {
        super.onPause()
        if (session is Session.Game) GameThread.post(GameStateTask(4))
    }

    override fun onResume() {
        super.onResume()
        val game = session
        if (game is Session.Game && game.settingsDialog == Session.DialogSession.CLOSED) GameThread.post(GameStateTask(0))
    }

    /** Keys and gamepad buttons with a game key go to the engine; the rest to the system. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val key = InputMapper.BY_KEY_CODE.getOrNull(keyCode)
        if (key == null || !engineRunning()) return super.onKeyDown(keyCode, event)
        if (event.repeatCount == 0) ControlsNative.keyDown(key)
        return true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val key = InputMapper.BY_KEY_CODE.getOrNull(keyCode)
        if (key == null || !engineRunning()) return super.onKeyUp(keyCode, event)
        ControlsNative.keyUp(key)
        return true
    }

    override fun onDestroy() {
        GameNative.engineStartedListener = null
        GameNative.screenListener = null
        Settings.openGameSettingsListener = null
        controlModeListener = null
        DualScreen.hudContentListener = null
        trackers.forEach { it.close() }
        super.onDestroy()
    }

    private companion object {
        const val TAG = "MainActivity"
    }
}
