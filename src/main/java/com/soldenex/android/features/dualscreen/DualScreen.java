/*
 * Forwards dual-screen settings to the native side, and holds the volatile listener that native
 * HUD-content callbacks read from another thread.
 */
package com.soldenex.android.features.dualscreen;

import com.soldenex.android.common.Box;

public abstract class DualScreen {
    public static volatile HudContentListener hudContentListener;

    public static void setHudPanels(Box hudLeft, Box hudRight) {
        // The floats go left box first, each box as left, top, right, bottom.
        DualScreenNative.INSTANCE.setPanels(hudLeft.left, hudLeft.top, hudLeft.right, hudLeft.bottom, hudRight.left, hudRight.top, hudRight.right, hudRight.bottom);
    }

    public static void setViewportHudScale(float f) {
        DualScreenNative.INSTANCE.setViewportHudScale(f);
    }

    public static void setEnabled(boolean z) {
        DualScreenNative.INSTANCE.setEnabled(z);
    }
}
