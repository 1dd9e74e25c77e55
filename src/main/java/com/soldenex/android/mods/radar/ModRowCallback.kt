package com.soldenex.android.mods.radar

/**
 * A row's callback: hands [update] (the settings form's MainActivityCallback) the edit that sets
 * the picked value through the setter ModValueSetter(classId).
 */
class ModRowCallback(private val update: (Any?) -> Any?, private val classId: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        update { s: Any? -> ModValueSetter(classId).invoke(s, value) }
    }
}
