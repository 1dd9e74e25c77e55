/*
 * Runs one of two jobs picked by classId, and its four untyped slots are cast differently for
 * each. Id 0 maps a control mode to a pad and swaps the overlay's pad only when it changed. It
 * then shows or hides the soft keyboard to match. Any other id runs an import job inside a freshly
 * emptied staging folder and deletes that folder whatever the outcome. It then hands any settled
 * result to MainActivityStep id 5 on the UI thread.
 */
package com.soldenex.android.port.game

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.soldenex.android.port.controls.ControlMode
import com.soldenex.android.port.controls.Pad
import com.soldenex.android.port.controls.TextEntryInput
import com.soldenex.android.port.controls.TouchControlsOverlay
import com.soldenex.android.port.gamedataimport.GameDataImportScreen
import com.soldenex.android.port.gamedataimport.ImportRun
import com.soldenex.android.port.gamedataimport.ImportState
import java.util.concurrent.CancellationException

class MainActivityJob(private val first: Any, private val second: Any, private val third: Any, private val fourth: Any, private val classId: Int) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                val overlay = first as TouchControlsOverlay
                val mode = second as ControlMode
                val textInput = third as TextEntryInput
                val activity = fourth as MainActivity
                // TEXT_ENTRY shares the menu pad, so typing keeps the menu layout on screen.
                val pad = when (mode) {
                    ControlMode.ON_FOOT -> Pad.GAME
                    ControlMode.IN_CAR -> Pad.CAR
                    ControlMode.MENU, ControlMode.TEXT_ENTRY -> Pad.MENU
                }
                // When the mode maps to the pad already shown, for example TEXT_ENTRY after MENU,
                // nothing is released or redrawn.
                if (overlay.pad != pad) {
                    val previous = overlay.pad
                    overlay.pad = pad
                    if (previous == Pad.MENU || pad == Pad.MENU) {
                        // entering or leaving the menu pad drops every held control
                        overlay.releaseAll()
                    } else if (overlay.pointers.stickCount > 0) {
                        // a held stick carries over between the in-game pads
                        overlay.aimStick()
                    }
                    overlay.redrawAll()
                }
                when (mode) {
                    ControlMode.TEXT_ENTRY -> {
                        // If no input method manager is found, focus is left unchanged, but the
                        // insets controller below still asks for the IME.
                        val imm = textInput.context.getSystemService(InputMethodManager::class.java)
                        if (imm != null) {
                            textInput.requestFocus()
                            imm.showSoftInput(textInput, 0)
                        }
                        WindowInsetsControllerCompat(activity.window, activity.window.decorView)
                            .show(WindowInsetsCompat.Type.ime())
                    }
                    else -> {
                        val imm = textInput.context.getSystemService(InputMethodManager::class.java)
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(textInput.windowToken, 0)
                            textInput.clearFocus()
                        }
                        // Every non-text mode hides the keyboard and reapplies immersive
                        // fullscreen on each call, even when the pad did not change.
                        activity.enableImmersiveFullscreen()
                    }
                }
            }
            else -> {
                val screen = first as GameDataImportScreen
                val importRun = second as ImportRun
                val onError = third as (String) -> ImportState.Settled
                val job = fourth as (ImportRun) -> ImportState.Settled
                // The staging folder is emptied before the job and removed again in finally,
                // whether the run succeeds, fails or is cancelled.
                val staging = screen.dirs.staging
                // a cancelled run settles nothing
                val settled: ImportState.Settled? = try {
                    staging.deleteRecursively()
                    // If mkdirs returns false, check throws a plain IllegalStateException, which
                    // the general catch below turns into an onError result.
                    check(staging.mkdirs()) { "could not create $staging" }
                    job(importRun)
                } catch (e: CancellationException) {
                    null
                } catch (e: Exception) {
                    // A failure with no message passes an empty string to onError.
                    onError(e.message ?: "")
                } finally {
                    staging.deleteRecursively()
                }
                // Only a settled result is posted, to the Activity held by the screen's host,
                // where id 5 renders it.
                if (settled != null) {
                    (screen.host.first as Activity)
                        .runOnUiThread(MainActivityStep(screen, 5, settled))
                }
            }
        }
    }
}
