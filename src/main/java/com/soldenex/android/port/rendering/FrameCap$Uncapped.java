/*
 * Marks the absence of a frame limit; one shared INSTANCE serves callers, yet any instance counts
 * as equal.
 */
package com.soldenex.android.port.rendering;

/** No limit on drawing. */
public final class FrameCap$Uncapped implements FrameCap {
    public static final FrameCap$Uncapped INSTANCE = new FrameCap$Uncapped();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FrameCap$Uncapped;
    }

    @Override
    public final int hashCode() {
        // A fixed constant, so every instance hashes alike, as equals requires.
        return -1653556750;
    }

    @Override
    public final String toString() {
        return "Uncapped";
    }
}
