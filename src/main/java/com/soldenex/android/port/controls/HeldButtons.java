package com.soldenex.android.port.controls;

public abstract class HeldButtons {
    public static final int initialized = 0;

    // held buttons are packed as bits into a single Int
    static {
        // Fails class initialisation once there are more buttons than bits in one Int.
        int size = ButtonId.getEntries().size();
        if (size > 32) {
            throw new IllegalStateException(size + " buttons, one Int holds 32");
        }
    }
}
