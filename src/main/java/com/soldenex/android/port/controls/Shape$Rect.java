package com.soldenex.android.port.controls;

public final class Shape$Rect implements Shape {
    public final float halfH;
    public final float halfW;

    /**
     * Takes half-width and half-height, not full size. The extents return them unchanged.
     */
    public Shape$Rect(float halfW, float halfH) {
        this.halfW = halfW;
        this.halfH = halfH;
    }

    @Override
    public final float getExtentX() {
        return this.halfW;
    }

    @Override
    public final float getExtentY() {
        return this.halfH;
    }
}
