package com.soldenex.android.features.dualscreen;

import com.soldenex.android.common.NativeLibrary;

import kotlin.io.CloseableKt;

/**
 * The static block reads NativeLibrary.initialized so the library is loaded before any native
 * method here is called.
 */
final class DualScreenNative {
    public static final DualScreenNative INSTANCE = new DualScreenNative();

    static {
        int unused = NativeLibrary.initialized;
    }

    public DualScreenNative() {
    }

    public final native void setEnabled(boolean enabled);

    public final native void setPanels(float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8);

    public final native void setTopInset(float f);

    public final native void setViewportHudScale(float f);

    public static final void onHudContentChanged(float f, float f2) {
        HudContentListener hudContentListener = DualScreen.hudContentListener;
        if (hudContentListener != null) {
            // A negative value becomes NaN, the same value HudContent.UNKNOWN packs.
            if (f < 0.0f) {
                f = Float.NaN;
            }
            if (f2 < 0.0f) {
                f2 = Float.NaN;
            }
            // Makes sure HudContent is initialized.
            int unused = HudContent.initialized;
            // The overlay's listener stores only the latest pair. Its compareAndSet posts
            // applyHudContent at most once until hudContentPosted goes back to false, so a burst of
            // calls is applied as one.
            long packFloats = CloseableKt.packFloats(f, f2);
            hudContentListener.onHudContentChanged(packFloats);
        }
    }
}
