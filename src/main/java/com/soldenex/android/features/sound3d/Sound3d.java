/*
 * Passes an on/off flag through to native setSpatialized.
 */
package com.soldenex.android.features.sound3d;

public abstract class Sound3d {
    public static void setSpatialized(boolean z) {
        Sound3dNative.INSTANCE.setSpatialized(z);
    }
}
