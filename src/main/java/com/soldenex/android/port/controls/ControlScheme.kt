package com.soldenex.android.port.controls

/** The touch layouts; id is what the settings file stores. */
enum class ControlScheme(val id: Int) {
    CLASSIC(0),
    COMPACT(1);

    companion object {
        fun fromId(id: Int): ControlScheme? = entries.firstOrNull { it.id == id }
    }
}
