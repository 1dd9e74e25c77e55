/*
 * Function object whose every call returns the current value of shown.
 */
package com.soldenex.android.mods.radar.map

import kotlin.io.shown

class PauseMapShown : Function0<Any?> {
   override fun invoke(): Any? {
      return shown;
   }
}
