/*
 * Mutable pair of floats, maxX and minY; the empty constructor leaves both zero.
 */
package com.soldenex.android.port.controls;

public final class Zone {
    public float maxX;
    public float minY;

    public Zone(float maxX, float minY) {
        this.maxX = maxX;
        this.minY = minY;
    }

    public Zone() {}
}
