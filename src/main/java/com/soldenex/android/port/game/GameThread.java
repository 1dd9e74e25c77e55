package com.soldenex.android.port.game;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hand-off point for work that must run on the game's thread.
 *
 * The UI thread queues tasks in a fixed-size ring and wakes the game's thread, which runs them
 * in order from [GameNative.runTasks].
 */
public final class GameThread {
    public static final GameThread INSTANCE = new GameThread();
    public static final Runnable[] tasks = new Runnable[256];
    public static final AtomicInteger posted = new AtomicInteger(0);
    public static final AtomicInteger taken = new AtomicInteger(0);

    static {
        // runTasks and post index the ring with & 255, which only works if the size is a power of
        // two.
        if (Integer.bitCount(256) != 1) {
            throw new IllegalStateException("MAX_PENDING_TASKS must be a power of two");
        }
    }

    public static void post(Runnable runnable) {
        // Only the UI thread ever writes posted, so a plain get followed by set is enough without
        // compare-and-set.
        if (!Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("GameThread.post off the UI thread");
        }
        int postedCount = posted.get();
        // posted - taken is the number of pending tasks. Even after int overflow, the subtraction
        // wraps and still gives the correct count.
        if (postedCount - taken.get() >= 256) {
            throw new IllegalStateException("more than 256 calls waiting for the game's thread");
        }
        // The task is stored before posted is advanced, so a game thread that sees the new count
        // always finds the task in its slot.
        tasks[postedCount & 255] = runnable;
        posted.set(postedCount + 1);
        GameNative.INSTANCE.wakeForTasks();
    }
}
