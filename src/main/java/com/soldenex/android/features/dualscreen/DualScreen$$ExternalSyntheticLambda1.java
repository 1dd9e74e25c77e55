package com.soldenex.android.features.dualscreen;

/**
 * Hands the captured inset to the native side when run.
 */
public final class DualScreen$$ExternalSyntheticLambda1 implements Runnable {
    public final float f$0;

    public DualScreen$$ExternalSyntheticLambda1(float f) {
        this.f$0 = f;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DualScreenNative.INSTANCE.setTopInset(this.f$0);
    }
}
