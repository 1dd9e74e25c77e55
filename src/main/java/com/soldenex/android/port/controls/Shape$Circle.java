package com.soldenex.android.port.controls;

public final class Shape$Circle implements Shape {
    public final float r;

    public Shape$Circle(float r) {
        this.r = r;
    }

    /**
     * A circle's half-extent is its radius on both axes.
     */
    @Override
    public final float getExtentX() {
        return this.r;
    }

    @Override
    public final float getExtentY() {
        return this.r;
    }
}
