package com.soldenex.android.common

/**
 * Three loose slots that a host hands to the screen or dialog it opens. The import screen reads
 * its activity, its folder picker and its on-ready callback from them; a folder picker keeps its
 * result callback and its launcher in them; the settings dialog keeps its apply and dismiss
 * callbacks.
 */
class HostSlots(
    @JvmField var first: Any?,
    @JvmField var second: Any?,
    @JvmField var third: Any?,
)
