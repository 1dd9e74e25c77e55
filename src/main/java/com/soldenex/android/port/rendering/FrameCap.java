package com.soldenex.android.port.rendering;

/**
 * A limit on how often frames are drawn.
 */
public interface FrameCap {
}
