/*
 * Parses raw text into a Result, as an int when classId is 0 and otherwise as a case-insensitive
 * boolean; failure messages start with the label.
 */
package com.soldenex.android.port.settings

class ScalarDecoder(private val label: String, private val classId: Int) : (String) -> Result<Any> {
    override fun invoke(raw: String): Result<Any> = when (classId) {
        // Text that is not an int or is out of range, such as "12a", becomes a failure.
        0 -> raw.toIntOrNull()
            ?.let { Result.success(it) }
            ?: Result.failure(IllegalArgumentException("$label: invalid int '$raw'"))
        else -> when (raw.lowercase()) {
            "true" -> Result.success(true)
            "false" -> Result.success(false)
            else -> Result.failure(IllegalArgumentException("$label: invalid boolean '$raw'"))
        }
    }
}
