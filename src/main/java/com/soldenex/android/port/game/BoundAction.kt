package com.soldenex.android.port.game

import android.content.Intent
import kotlin.system.exitProcess

/**
 * No-argument function references bound to a receiver, multiplexed by [classId].
 */
internal class BoundAction(
    private val classId: Int,
    private val receiver: Any?,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> (receiver as MainActivity).launchFoundGame()
            // Shut the engine down, restart the activity in a new task and exit the process.
            else -> {
                val activity = receiver as MainActivity
                // The engine is shut down before the restart. exitProcess ends this process, so
                // nothing after it runs.
                GameNative.INSTANCE.shutdown()
                // Clears the task and starts this activity as its new root.
                activity.startActivity(Intent.makeRestartActivityTask(activity.componentName))
                exitProcess(0)
            }
        }
    }
}
