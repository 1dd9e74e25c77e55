package com.soldenex.android.common

/** Which way the screen is held; a square screen counts as landscape. */
enum class Orientation { PORTRAIT, LANDSCAPE }
