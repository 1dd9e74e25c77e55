package com.soldenex.android.port.gamedataimport

// One child of a picked document tree.
data class DocumentRow(val id: String, val name: String, val isDirectory: Boolean)
