package com.soldenex.android.common;

/**
 * A mutable rectangle in view pixels. The no-arg constructor leaves every edge at 0, and set
 * replaces all four at once.
 */
public final class Box {
    public float bottom;
    public float left;
    public float right;
    public float top;

    public final void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
