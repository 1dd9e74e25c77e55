package com.soldenex.android.port.game

import android.app.Activity
import android.app.AlertDialog
import com.soldenex.android.R
import com.soldenex.android.port.power.PowerBudget
import com.soldenex.android.port.settings.ModSlice

// Defers applying a mod slice with the given value under the given power budget.
fun sliceApplier(slice: ModSlice<Any?>, value: Any, budget: PowerBudget): () -> Unit = {
    slice.apply(value, budget)
}

class RestartDialog(
    private val activity: Activity,
    private val onRestart: () -> Unit,
) {
    // The dialog currently on screen; it is closed before the restart prompt appears.
    lateinit var dialog: AlertDialog

    fun show() {
        // dialog must be assigned before show(), or the lateinit access throws
        // UninitializedPropertyAccessException.
        dialog.dismiss()
        // Either button closes the prompt; only the positive one runs onRestart, while "later"
        // does nothing else.
        AlertDialog.Builder(activity)
            .setTitle(R.string.swap_ready_title)
            .setMessage(R.string.swap_ready_message)
            .setPositiveButton(R.string.swap_restart) { _, _ -> onRestart() }
            .setNegativeButton(R.string.swap_later, null)
            .show()
    }
}
