package com.soldenex.android.port.controls

/** A placement's row: SOLID buttons stay put, STROKE buttons (the strip) follow its shift. */
enum class Fill { SOLID, STROKE }
