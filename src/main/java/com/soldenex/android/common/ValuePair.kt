package com.soldenex.android.common

/** Two values carried together, such as a picked tree and its import run, or the two HUD boxes. */
class ValuePair(@JvmField val first: Any?, @JvmField val second: Any?)
