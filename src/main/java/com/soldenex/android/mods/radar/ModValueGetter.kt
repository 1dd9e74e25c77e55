package com.soldenex.android.mods.radar

import com.soldenex.android.mods.birdseyecamera.CameraHeight
import com.soldenex.android.mods.churcharrow.ChurchArrowMode
import com.soldenex.android.mods.timeofday.TimeOfDay

/**
 * The mods' one-argument getters and encoders, picked by classId: 1 whether the camera is
 * BIRDS_EYE, 2 whether the church arrow is SHOWN, 3 the state itself, 4 a TimeOfDay's id, 9 an
 * Int as text, anything else a Boolean as text.
 */
class ModValueGetter(private val classId: Int) : (Any?) -> Any? {
    override fun invoke(s: Any?): Any? = when (classId) {
        1 -> s == CameraHeight.BIRDS_EYE
        2 -> s == ChurchArrowMode.SHOWN
        3 -> s
        4 -> (s as TimeOfDay).id
        9 -> (s as Int).toString()
        else -> (s as Boolean).toString()
    }
}
