package com.soldenex.android.port.gamedataimport

// An NSIS installer's string table with the offset and count of its 28-byte entries.
class EntryTable(val strings: ByteArray, val offset: Int, val count: Int)

// One entry: its opcode and first three parameters.
data class Entry(val which: Int, val p0: Int, val p1: Int, val p2: Int)

// A file to extract: its offset in the solid data and its path from data/ on.
data class NsisItem(@JvmField val dataOffset: Long, val path: String)
