package com.soldenex.android.port.game

import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import com.soldenex.android.mods.timeofday.TimeOfDay
import com.soldenex.android.port.controls.ControlScheme
import com.soldenex.android.port.gamedataimport.DocumentRow
import com.soldenex.android.port.gamedataimport.GameDataImportScreen
import com.soldenex.android.port.gamedataimport.ImportState
import com.soldenex.android.port.power.PowerSavingMode

/**
 * One-argument function references bound to a receiver, multiplexed by [classId].
 */
internal class BoundFunction(
    private val classId: Int,
    private val receiver: Any?,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (classId) {
            // Run the task on the game thread.
            0 -> {
                val modMenu = value as Runnable
                // Cases 0 and 2 behave the same: the runnable is posted to the game thread.
                GameThread.post(modMenu)
                Unit
            }
            // Time of day by id, or null if none matches.
            1 -> {
                // toInt() truncates fractional values, and ids are compared as Int.
                val timeId = (value as Number).toInt()
                // Null for an id no entry has, so callers must handle a missing match.
                TimeOfDay.entries.firstOrNull { it.id == timeId }
            }
            2 -> {
                val toModMenu = value as Runnable
                GameThread.post(toModMenu)
                Unit
            }
            // Document row from a cursor (id, name, mime type); null if id or name is missing.
            3 -> {
                val item = value as Cursor
                // Columns are read by position, so the query projection must list id, name and
                // mime type in that order.
                val documentId = item.getString(0)
                val displayName = item.getString(1)
                // A row counts as a directory only when its mime type equals MIME_TYPE_DIR. A null
                // mime type counts as a file.
                if (documentId == null || displayName == null) null else DocumentRow(documentId, displayName, item.getString(2) == DocumentsContract.Document.MIME_TYPE_DIR)
            }
            4 -> {
                val file = value as Uri
                val screen = receiver as GameDataImportScreen
                // The import starts in the Scanning state and runs in the background; a failure
                // shows as ImportFailed.
                screen.importFromTreeUri(file)
                Unit
            }
            5 -> {
                val periodRow = (value as Number).toInt()
                PowerSavingMode.entries.firstOrNull { it.id == periodRow }
            }
            else -> {
                val schemeId = (value as Number).toInt()
                ControlScheme.entries.firstOrNull { it.id == schemeId }
            }
        }
}
