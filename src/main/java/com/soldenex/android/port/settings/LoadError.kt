package com.soldenex.android.port.settings

/** A stored value that could not be used: its decoder's message, or its key when there is none (Settings.readAll). */
typealias LoadError = String
