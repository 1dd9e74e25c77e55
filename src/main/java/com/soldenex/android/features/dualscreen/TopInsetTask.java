/*
 * Holds a top inset and, when run, hands it to DualScreenNative.setTopInset, so the call can be
 * posted.
 */
package com.soldenex.android.features.dualscreen;

public final class TopInsetTask implements Runnable {
    public final float topInset;

    public TopInsetTask(float topInset) {
        this.topInset = topInset;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DualScreenNative.INSTANCE.setTopInset(this.topInset);
    }
}
