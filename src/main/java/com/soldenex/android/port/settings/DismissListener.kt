package com.soldenex.android.port.settings

import android.content.DialogInterface
import com.soldenex.android.common.HostSlots
import com.soldenex.android.port.game.MainActivityAction
import com.soldenex.android.port.gamedataimport.GameDataImportScreen
import com.soldenex.android.port.gamedataimport.ImportRun

// Dismiss listener shared by two dialogs; classId selects which behaviour applies.
public class DismissListener(val classId: Int, val target: Any) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        when (this.classId) {
            // classId 0 requires a HostSlots target; any other value requires a
            // GameDataImportScreen, and a mismatch throws ClassCastException.
            0->  ((target as HostSlots).third as MainActivityAction).invoke()
            else-> {
                val run = (target as GameDataImportScreen).run
                // With no run there is nothing to cancel.
                if (run != null) {
                    val phase = run.phase
                    // Cancel a running import; retry only while the phase is still RUNNING.
                    do {
                        // A phase already past RUNNING is left alone, so a finished import is
                        // never marked cancelled.
                        val running = ImportRun.Phase.RUNNING
                    } while (!phase.compareAndSet(running, ImportRun.Phase.CANCELLED) && phase.get() == running)
                }
            }
        }
    }
}
