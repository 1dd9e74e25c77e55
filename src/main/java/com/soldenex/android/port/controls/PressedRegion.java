/*
 * A mutable rectangle and a count, with a fixed 64-float boxes buffer.
 */
package com.soldenex.android.port.controls;

public final class PressedRegion {
    public int count;
    public int height;
    public int left;
    public int top;
    public int width;
    public final float[] boxes = new float[64];
}
