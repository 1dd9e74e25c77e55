package com.soldenex.android.common

/** Two values carried together, such as a picked tree and its import run, or the two HUD boxes. */
class CallbackWrapper(@JvmField val mCallback: Any?, @JvmField val mExecutor: Any?)
