package com.soldenex.android.port.game

import android.content.Intent
import androidx.activity.OnBackPressedDispatcher
import kotlin.system.exitProcess

/**
 * No-argument function references bound to a receiver, multiplexed by [classId].
 */
internal class MainActivityOnCreate6(
    private val classId: Int,
    private val receiver: Any?,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> (receiver as MainActivity).launchFoundGame()
            // Cases 1 and 2 both re-evaluate which back callbacks are enabled.
            1 -> (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
            2 -> (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
            // Shut the engine down, restart the activity in a new task and exit the process.
            else -> {
                val activity = receiver as MainActivity
                // The engine is shut down before the restart. exitProcess ends this process, so
                // nothing after it runs.
                GameNative.shutdown()
                // Clears the task and starts this activity as its new root.
                activity.startActivity(Intent.makeRestartActivityTask(activity.componentName))
                exitProcess(0)
            }
        }
    }
}
