package com.soldenex.android.mods.radar

/**
 * A row's callback: hands [update] (the settings form's MainActivityLambda8) the edit that sets
 * the picked value through the setter RadarModExternalSyntheticLambda1(classId).
 */
class RadarModExternalSyntheticLambda7(private val update: (Any?) -> Any?, private val classId: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        update { s: Any? -> RadarModExternalSyntheticLambda1(classId).invoke(s, value) }
    }
}
