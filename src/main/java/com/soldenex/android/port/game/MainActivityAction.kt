/*
 * Works as a no-argument function whose branch is picked by classId, and every branch acts on the
 * shared MainActivity. Id 0 returns the settings file, and every other id returns Unit, so only id
 * 0's result means anything. Id 1 opens the display settings tab. Id 2 shows the game-data swap
 * dialog. Id 3 lifts the pause and posts a resume to the game thread. Ids 4 and 5 push settings or
 * spatial audio to a running engine. Any other id shows the sound picker on the UI thread.
 */
package com.soldenex.android.port.game

import android.app.AlertDialog
import android.widget.ScrollView
import com.soldenex.android.common.HostSlots
import com.soldenex.android.R
import com.soldenex.android.port.gamedataimport.GameDataImportScreen
import com.soldenex.android.port.gamedataimport.ImportDirs
import com.soldenex.android.port.gamedataimport.ImportMode
import com.soldenex.android.port.settings.SettingsDialog
import java.io.File

class MainActivityAction(private val activity: MainActivity, private val classId: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                // first external media dir, else the app's external files dir, else internal storage
                val dir = activity.externalMediaDirs.firstOrNull()
                    ?: activity.getExternalFilesDir(null)
                    ?: activity.filesDir
                return File(dir, "gta2_settings.properties")
            }
            1 -> {
                activity.openSettingsDialog(SettingsDialog.Tab.DISPLAY)
                return Unit
            }
            2 -> {
                val restart = activity::restartWithNewGameData
                // The dialog is declared before the host so the host's callback can close it. It
                // stays null until show returns, so a callback fired earlier only restarts.
                var dialog: AlertDialog? = null
                val host = HostSlots(activity, activity.folderPicker, {
                    dialog?.dismiss()
                    restart()
                })
                // The first candidate folder that is a directory is used. If neither is a
                // directory, the external one is used anyway.
                val gameDir = listOf(
                    File(activity.getExternalFilesDir(null), "gta2"),
                    File(activity.filesDir, "gta2"),
                ).firstOrNull { it.isDirectory }
                    ?: File(activity.getExternalFilesDir(null), "gta2")
                val screen = GameDataImportScreen(activity, host, ImportMode.SWAP, ImportDirs(gameDir))
                // This turns 16 dp into pixels, for example 32 px at density 2.0.
                val pad = (16f * activity.resources.displayMetrics.density).toInt()
                val builder = AlertDialog.Builder(activity).setTitle(R.string.swap_title)
                val scroll = ScrollView(activity)
                scroll.setPadding(pad, 0, pad, 0)
                scroll.addView(screen.body)
                dialog = builder.setView(scroll)
                    .setNegativeButton(R.string.swap_close, null)
                    .setOnDismissListener { screen.detach() }
                    .show()
                return Unit
            }
            3 -> {
                when (val session = activity.session) {
                    // Reaching this branch with no game launched throws IllegalStateException.
                    Session.NoGame -> error("no game launched")
                    is Session.Game -> {
                        // The dialog is marked closed before the resume is posted, so the game
                        // thread never resumes while the state still reads open.
                        activity.session = session.copy(settingsDialog = Session.DialogSession.CLOSED)
                        GameThread.post(GameStateTask(3))
                    }
                }
                return Unit
            }
            4 -> {
                // With no running engine, nothing is applied and only the power budget is
                // refreshed.
                if (activity.engineRunning()) activity.applySettings()
                else activity.refreshPowerBudget()
                return Unit
            }
            5 -> {
                if (activity.engineRunning()) activity.applySpatialization()
                return Unit
            }
            else -> {
                activity.runOnUiThread { activity.showSoundPicker() }
                return Unit
            }
        }
    }

}
