/*
 * Steering side the stick sends; StickDrive keeps its ordinal in packed bits 0-1.
 */
package com.soldenex.android.port.controls

enum class Steer { NONE, LEFT, RIGHT }
