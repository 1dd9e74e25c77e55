package com.soldenex.android.mods.radar

import com.soldenex.android.mods.birdseyecamera.CameraHeight
import com.soldenex.android.mods.churcharrow.ChurchArrowMode

/**
 * The mods' setters, picked by classId: 1 BIRDS_EYE when on, else RISING; 2 SHOWN when on, else
 * HIDDEN; anything else the new value itself.
 */
class ModValueSetter(private val classId: Int) : (Any?, Any?) -> Any? {
    override fun invoke(s: Any?, v: Any?): Any? = when (classId) {
        1 -> if (v as Boolean) CameraHeight.BIRDS_EYE else CameraHeight.RISING
        2 -> if (v as Boolean) ChurchArrowMode.SHOWN else ChurchArrowMode.HIDDEN
        else -> v
    }
}
