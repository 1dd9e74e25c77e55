package com.soldenex.android.port.settings

/** The decoders the codecs share: each parses stored text into a Result whose failure names the label. */
object CodecsFor {
    @Suppress("UNCHECKED_CAST")
    fun boolDecoder(label: String): (String) -> Result<Boolean> = ScalarDecoder(label, 1) as (String) -> Result<Boolean>

    @Suppress("UNCHECKED_CAST")
    fun intDecoder(label: String): (String) -> Result<Int> = ScalarDecoder(label, 0) as (String) -> Result<Int>

    /** An id read as an int and looked up with [fromId]; an id it does not know is a failure. */
    @JvmStatic
    fun <E> enumDecoder(label: String, fromId: (Int) -> E?): (String) -> Result<E> = { raw ->
        intDecoder(label)(raw).mapCatching { id -> fromId(id) ?: throw IllegalArgumentException("$label: unknown id $id") }
    }

    /** What a boxed Result holds, as Settings.readAll reads it: the plain value, or its Result.Failure. */
    @JvmStatic
    fun resultValue(result: Any?): Any? = (result as Result<*>).value
}
