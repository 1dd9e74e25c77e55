package com.soldenex.android.port.gamedataimport

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference

// One import run. It starts RUNNING; moving into place makes it FINISHING, closing the swap
// dialog makes a running one CANCELLED.
class ImportRun {
    enum class Phase { RUNNING, FINISHING, CANCELLED }

    val phase = AtomicReference(Phase.RUNNING)

    // Throws once the run is no longer RUNNING, which ends its work.
    fun ensureRunning() {
        if (phase.get() != Phase.RUNNING) throw CancellationException()
    }
}
