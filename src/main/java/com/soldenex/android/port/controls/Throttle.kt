/*
 * Throttle the stick sends; StickDrive keeps its ordinal in packed bits 2-3.
 */
package com.soldenex.android.port.controls

enum class Throttle { NONE, UP, DOWN }
