/*
 * Passes an on/off flag through to native setInterpolation.
 */
package com.soldenex.android.features.interpolation;

public abstract class Interpolation {
    public static void setEnabled(boolean z) {
        InterpolationNative.INSTANCE.setInterpolation(z);
    }
}
