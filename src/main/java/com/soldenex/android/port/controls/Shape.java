package com.soldenex.android.port.controls;

/**
 * Extents are half-sizes measured from the centre along each axis.
 */
public interface Shape {
    float getExtentX();

    float getExtentY();
}
