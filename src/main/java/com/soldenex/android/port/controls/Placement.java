package com.soldenex.android.port.controls;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.fragment.app.FragmentManager$$ExternalSyntheticThrowCCEIfNotNull0;

public final class Placement {
    public final float cx;
    public final float cy;
    public final Shape shape;
    public final int row;

    public Placement(float cx, float cy, Shape shape, int row) {
        this.cx = cx;
        this.cy = cy;
        this.shape = shape;
        this.row = row;
    }

    /**
     * Only the first two row ordinals are handled: ordinal 0 keeps cy and ordinal 1 adds offset to
     * it.
     */
    public final float centreY(float offset) {
        int ordinal = FragmentManager$$ExternalSyntheticThrowCCEIfNotNull0.ordinal(this.row);
        float y = this.cy;
        if (ordinal != 0) {
            if (ordinal != 1) {
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.m$1();
                return 0.0f;
            }
            y += offset;
        }
        return y;
    }
}
