/*
 * Derives on-screen control sizes and anchor points from the view width, height and a user scale.
 * Everything is a multiple of one unit, so the whole layout grows or shrinks together.
 */
package com.soldenex.android.port.controls;

import com.soldenex.android.common.Orientation;

public final class Metrics {
    public final float bottomY;
    public final float by;
    public final float h;
    public final Orientation orientation;
    public final float rBig;
    public final float rMed;
    public final float rRadio;
    public final float rSmall;
    public final float rx;
    public final float w;
    public final float jumpX;
    public final float jumpY;
    public final float unit;

    public Metrics(float w, float h, float scale, Orientation orientation) {
        this.w = w;
        this.h = h;
        this.orientation = orientation;
        // For example, a 1920x1080 view at scale 0.75 gives unit = 1080 / 10 * 0.75 = 81, rBig
        // 77.76, rx 1753.95, by 913.95, jumpY 739.8 and bottomY 986.85.
        float unit = Math.min(w, h) / 10.0f * scale;
        this.unit = unit;
        this.rBig = 0.96f * unit;
        this.rMed = 0.82f * unit;
        float rSmall = unit * 0.64f;
        this.rSmall = rSmall;
        this.rRadio = rSmall * 0.7f;
        // The same margin sets rx in from the right edge and by up from the bottom.
        float margin = unit * 2.05f;
        this.rx = w - margin;
        this.by = h - margin;
        this.jumpX = (0.15f * unit) + this.rx;
        this.jumpY = this.by - (2.15f * unit);
        this.bottomY = h - (unit * 1.15f);
    }
}
