package com.soldenex.android.port.controls;

/**
 * Shared mutable state for a [TouchControlsOverlay]'s active gesture: which pointers drive the
 * d-pad stick, which button each live pointer holds, and the latched set of held button bits.
 */
public final class TouchPointers {
    public int stickCount;
    /**
     * One bit per pointer id, set by 1 << pointerId. An int has only 32 bits, which is why ids are
     * limited to 0..31.
     */
    public int stickMask;
    public final ButtonId[] buttonByPointer = new ButtonId[32];
    public final int[] holdersByButton = new int[ButtonId.getEntries().size()];
    public final int[] stickOrder = new int[32];
    public final float[] stickX = new float[32];
    public final float[] stickY = new float[32];
    public int held = 0;

    /**
     * Every per-pointer array holds 32 slots and the mask is a single int, so any id outside 0..31
     * throws.
     */
    public static void checkPointer(int i) {
        if (!(i >= 0 && i < 32)) {
            throw new IllegalStateException("pointer id " + i + ", the overlay tracks 0 until 32");
        }
    }

    public final boolean isTracked(int pointerId) {
        TouchPointers.checkPointer(pointerId);
        // A pointer counts as tracked if it holds a button or is one of the stick pointers.
        return this.buttonByPointer[pointerId] != null || ((1 << pointerId) & this.stickMask) != 0;
    }
}
