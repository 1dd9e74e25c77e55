/*
 * Holds one orientation's control settings. Opacity and scale pass through coerceIn with bounds
 * 0.15 to 1.0 and 0.4 to 1.3 before they are stored.
 */
package com.soldenex.android.port.controls;

import kotlin.io.CloseableKt;

public final class OrientedControls {
    public final float opacity;
    public final ControlScheme scheme;
    public final float scale;

    public OrientedControls(float opacity, float scale, ControlScheme scheme) {
        this.scheme = scheme;
        this.opacity = CloseableKt.coerceIn(opacity, 0.15f, 1.0f);
        this.scale = CloseableKt.coerceIn(scale, 0.4f, 1.3f);
    }
}
