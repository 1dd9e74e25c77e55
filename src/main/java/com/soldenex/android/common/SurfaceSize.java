/*
 * Mutable width and height pair; the empty constructor leaves both at zero.
 */
package com.soldenex.android.common;

public final class SurfaceSize {
    public int height;

    public int width;

    public SurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public SurfaceSize() {
    }
}
