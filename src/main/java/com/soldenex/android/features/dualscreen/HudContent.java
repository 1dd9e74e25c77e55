/*
 * UNKNOWN packs two NaNs, which is what the HUD-content callback sends when both heights are
 * negative.
 */
package com.soldenex.android.features.dualscreen;

import kotlin.io.CloseableKt;

public abstract class HudContent {
    public static final int initialized;

    public static final long UNKNOWN;

    static {
        initialized = 0;
        UNKNOWN = CloseableKt.packFloats(Float.NaN, Float.NaN);
    }
}
