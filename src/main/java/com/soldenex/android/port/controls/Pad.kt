package com.soldenex.android.port.controls

/** The set of touch controls shown: menu, on foot or in a car. */
enum class Pad { MENU, GAME, CAR }
