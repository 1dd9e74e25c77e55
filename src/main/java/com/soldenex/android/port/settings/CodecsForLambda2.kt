/*
 * Wraps three behaviours, picked by classId, as one function over settings, with target cast to
 * each case's expected type.
 */
package com.soldenex.android.port.settings

import com.soldenex.android.port.controls.ControlScheme

class CodecsForLambda2(private val classId: Int, private val target: Any?) : (Any?) -> Any? {
    override fun invoke(settings: Any?): Any? = when (classId) {
        // Any Number result is cut to an integer by toInt, so 2.7 becomes "2".
        0 -> ((target as (Any?) -> Any?).invoke(settings) as Number).toInt().toString()
        1 -> (settings as OrientedSettings).copy(target as ControlScheme)
        else -> (target as () -> Any?)()
    }
}
