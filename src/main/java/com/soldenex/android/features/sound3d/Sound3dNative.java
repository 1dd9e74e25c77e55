/*
 * Singleton that binds the native setSpatialized call.
 */
package com.soldenex.android.features.sound3d;

import com.soldenex.android.common.NativeLibrary;

final class Sound3dNative {
    public static final Sound3dNative INSTANCE = new Sound3dNative();

    static {
        // Reading this field first runs NativeLibrary's loadLibrary, so the native method can
        // link.
        int unused = NativeLibrary.initialized;
    }

    public Sound3dNative() {
    }

    public final native void setSpatialized(boolean z);
}
