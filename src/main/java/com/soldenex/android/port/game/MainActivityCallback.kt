package com.soldenex.android.port.game

import android.app.Activity
import com.soldenex.android.port.gamedataimport.DownloadRequest
import com.soldenex.android.port.controls.ControlMode
import com.soldenex.android.port.controls.TextEntryInput
import com.soldenex.android.port.controls.TouchControlsOverlay
import com.soldenex.android.port.gamedataimport.GameDataImportScreen
import com.soldenex.android.port.gamedataimport.ImportRun
import com.soldenex.android.port.gamedataimport.ImportState
import com.soldenex.android.port.settings.ModSlice
import com.soldenex.android.port.settings.SettingsForm
import java.io.File
import java.net.URL

/**
 * Three callbacks that each capture three values, multiplexed by [classId].
 */
class MainActivityCallback(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (classId) {
            // Control mode changed -> update the overlay and text input on the UI thread.
            0 -> {
                val activity = first as MainActivity
                val overlay = second as TouchControlsOverlay
                val keyboard = third as TextEntryInput
                val mode = value as ControlMode
                // runOnUiThread runs the block at once when already on the UI thread, and
                // otherwise posts it.
                // The overlay switches its pad first, then the keyboard is shown or hidden.
                activity.runOnUiThread(MainActivityJob(overlay, mode, keyboard, activity, 0))
            }
            // Download the installer to the cache, unpack GTA2.exe from it and finish the import;
            // both temporary files are removed afterwards.
            1 -> {
                val screen = first as GameDataImportScreen
                val archiveUrl = second as URL
                val expectedSize = third as Long?
                val run = value as ImportRun
                val host = screen.host
                // Fixed names in the cache directory, so each run reuses the same two paths.
                val archive = File((host.first as Activity).cacheDir, "gta2_installer.tmp")
                val exe = File((host.first as Activity).cacheDir, "GTA2.exe")
                try {
                    // Clears a file left over from an earlier attempt before downloading to the
                    // same path.
                    archive.delete()
                    screen.download(DownloadRequest(archiveUrl, archive, expectedSize, run))
                    screen.unpackDownload(archive, exe, run)
                    screen.finishStaged(run, ImportState.NoData)
                } finally {
                    archive.delete()
                    exe.delete()
                }
            }
            // Mod row edit applies to the draft only, then notifies the form.
            else -> {
                val form = first as SettingsForm
                val slice = second as ModSlice<*>
                val onEdited = third as () -> Unit
                val edit = value as (Any?) -> Any?
                form.draft = form.draft.copy(mods = form.draft.mods.with(slice, edit(form.draft.mods.get(slice))))
                // Called after the draft is replaced, so the listener sees the edited draft.
                onEdited()
            }
        }
}
