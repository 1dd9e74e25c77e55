/*
 * Places a control at a centre point with a shape and a row number. The Fill constructors store
 * the Fill ordinal plus one, and centreY turns that row back into a vertical position.
 */
package com.soldenex.android.port.controls;

import kotlin.NoWhenBranchMatchedException;

public final class Placement {
    public final float cx;
    public final float cy;
    public final Shape shape;
    public final int row;

    /**
     * The row is not checked here; a value other than 1 or 2 fails only when centreY runs.
     */
    public Placement(float cx, float cy, Shape shape, int row) {
        this.cx = cx;
        this.cy = cy;
        this.shape = shape;
        this.row = row;
    }

    /** row is the Fill's ordinal plus one. */
    public Placement(float cx, float cy, Shape shape, Fill row) {
        this(cx, cy, shape, row.ordinal() + 1);
    }

    public Placement(float cx, float cy, Shape shape) {
        this(cx, cy, shape, Fill.SOLID);
    }

    /**
     * Row 1 returns cy unchanged and row 2 returns cy + offset; for example, cy 100 and offset 20
     * on row 2 give 120. Any other row throws NoWhenBranchMatchedException.
     */
    public final float centreY(float offset) {
        int ordinal = this.row - 1;
        float y = this.cy;
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            y += offset;
        }
        return y;
    }
}
