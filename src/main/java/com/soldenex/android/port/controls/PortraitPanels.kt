package com.soldenex.android.port.controls

/** Whether the dual-screen panels are drawn in portrait. */
enum class PortraitPanels { HIDDEN, SHOWN }
