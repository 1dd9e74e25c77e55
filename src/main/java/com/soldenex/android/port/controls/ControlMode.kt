package com.soldenex.android.port.controls

/** The input the engine expects now, reported by its id (the ordinal) through ControlsNative. */
enum class ControlMode { ON_FOOT, IN_CAR, MENU, TEXT_ENTRY }
