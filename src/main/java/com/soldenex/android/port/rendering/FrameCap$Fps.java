/*
 * A cap whose rate is fixed, so all instances are equal and share one hash.
 */
package com.soldenex.android.port.rendering;

/** Caps drawing at 30 frames per second. */
public final class FrameCap$Fps implements FrameCap {
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FrameCap$Fps)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(30) is 30 for every instance, which keeps it consistent with equals.
        return Integer.hashCode(30);
    }

    @Override
    public final String toString() {
        return "Fps(fps=30)";
    }
}
