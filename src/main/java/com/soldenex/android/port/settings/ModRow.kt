package com.soldenex.android.port.settings

import android.view.View
import android.view.ViewGroup

/** One row of a settings page. */
class ModRow(private val view: View) {
    /** A row that is not usable is greyed out and takes no input. */
    fun setUsable(usable: Boolean) {
        enable(view, usable)
        view.alpha = if (usable) 1f else 0.5f
    }

    private fun enable(v: View, on: Boolean) {
        v.isEnabled = on
        if (v is ViewGroup) for (i in 0 until v.childCount) enable(v.getChildAt(i), on)
    }
}
