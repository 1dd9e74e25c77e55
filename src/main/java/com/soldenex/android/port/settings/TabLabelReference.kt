/*
 * Exposes the label getter of SettingsDialog.Tab as a one-argument function and as a reflection
 * callable. invoke casts its argument to a Tab and returns its label, while equals, hashCode and
 * toString work from owner, name and signature. Callers share the single INSTANCE.
 */
package com.soldenex.android.port.settings

import kotlin.jvm.internal.CallableReference
import kotlin.reflect.KCallable

/** Reference to [SettingsDialog.Tab]'s `label` property, used as a function when building the tabs. */
class TabLabelReference :
    CallableReference(CallableReference.NO_RECEIVER, SettingsDialog.Tab::class.java, "label", "getLabel()I", false),
    (Any?) -> Any? {

    val syntheticJavaProperty: Boolean = false

    override fun computeReflected(): KCallable<*> = this

    override fun compute(): KCallable<*> {
        if (syntheticJavaProperty) {
            return this
        }
        return super.compute()
    }

    /**
     * Two references are equal when owner, name, signature and bound receiver all match; any other
     * KCallable is compared with the result of compute().
     */
    override fun equals(other: Any?): Boolean {
        if (other !== this) {
            if (other is TabLabelReference) {
                if (owner == other.owner && name == other.name
                    && signature == other.signature && boundReceiver == other.boundReceiver) {
                    return true
                }
            } else if (other is KCallable<*>) {
                return other == compute()
            }
            return false
        }
        return true
    }

    /**
     * Bound receiver is left out of the hash, which stays consistent with equals because equal
     * references also share owner, name and signature.
     */
    override fun hashCode(): Int {
        val ownerHash = owner.hashCode() * 31
        val nameHash = (name.hashCode() + ownerHash) * 31
        return signature.hashCode() + nameHash
    }

    /**
     * Any argument that is not a Tab, null included, throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = (p1 as SettingsDialog.Tab).label

    /**
     * When compute() gives back a separate callable its text is used; otherwise the property name
     * appears in a fixed message.
     */
    override fun toString(): String {
        val callable = compute()
        if (callable !== this) {
            return callable.toString()
        }
        return "property $name (Kotlin reflection is not available)"
    }

    companion object {
        @JvmField
        val INSTANCE = TabLabelReference()
    }
}
