/*
 * Starts MainActivity with an optional stored settings file, drives its settings dialog by view
 * text, and reads back the saved properties and the captured engine calls. start() must come
 * first, since controller, the capture and the file path depend on it. dialog must be set, through
 * open() or by the test, before any view lookup that uses the default root. finish() undoes
 * start().
 */
package com.soldenex.android.port.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.soldenex.android.EngineLines
import com.soldenex.android.placeGameData
import com.soldenex.android.port.game.MainActivity
import com.soldenex.android.port.game.MainActivityAction
import java.io.File
import java.util.Properties
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/** MainActivity started on game data, its settings dialog, the settings file and what reached the engine stand-in. */
class SettingsFixture {
    private val lines = EngineLines()
    private lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    /**
     * Root for every view lookup; tests may set it themselves after a dialog appears by another
     * route.
     */
    lateinit var dialog: AlertDialog

    /** Starts the game, with [stored] as the settings file's text when given. */
    fun start(stored: String? = null): MainActivity {
        lines.capture()
        placeGameData()
        controller = Robolectric.buildActivity(MainActivity::class.java)
        // Written after the activity is built but before setup(), so the file is already on disk
        // when the activity first reads its settings.
        if (stored != null) file().apply { parentFile!!.mkdirs(); writeText(stored) }
        controller.setup()
        // Drains work posted during startup, so the settings have been applied before the test
        // checks them.
        idle()
        return activity
    }

    fun finish() {
        // Runs the rest of the lifecycle so the activity is destroyed, then releases the engine
        // capture.
        controller.pause().stop().destroy()
        lines.release()
    }

    /**
     * Runs everything queued on the main looper, such as dialogs and callbacks posted from the UI
     * thread.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The action's result is cast to File and used as the settings file; a different type throws
     * ClassCastException.
     */
    fun file() = MainActivityAction(activity, 0)() as File

    /**
     * Loads the file as Java properties; it throws if nothing has been saved yet.
     */
    fun saved() = Properties().apply { file().inputStream().use { load(it) } }

    fun engine() = lines.calls()

    fun clearEngine() = lines.clear()

    fun open(tab: SettingsDialog.Tab): AlertDialog {
        activity.openSettingsDialog(tab)
        idle()
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        return dialog
    }

    fun views(view: View = dialog.window!!.decorView): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Exactly one switch must carry the title, or single() throws.
     */
    fun switch(title: String) = views().filterIsInstance<Switch>().single { it.text == title }

    /**
     * Matches by prefix, so a label followed by more text on the same button still matches.
     */
    fun option(label: String) = views().filterIsInstance<RadioButton>().first { it.text.startsWith(label) }

    /** The slider under the label that starts with [title]. */
    fun slider(title: String): SeekBar {
        val all = views()
        // The colon and space pick the slider's label, such as "Gamma: 10", and not a switch or
        // button sharing the title.
        val at = all.indexOfFirst { it is TextView && it.text.startsWith("$title: ") }
        // Takes the first slider at or after the label. With no label, at is -1 and drop throws
        // IllegalArgumentException.
        return all.drop(at).filterIsInstance<SeekBar>().first()
    }

    /**
     * Buttons and tabs are TextViews too, so this clicks any single view whose text is an exact
     * match.
     */
    fun click(text: String) = views().single { it is TextView && it.text == text }.performClick()

    fun ok() {
        // Clicks OK, then idles so the save and the engine calls it posts are done before the test
        // reads them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }
}
