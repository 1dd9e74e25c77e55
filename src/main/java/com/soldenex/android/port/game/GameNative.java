/*
 * Bridges Java and the native engine. Native methods drive the engine's lifecycle and surface, and
 * static callbacks turn integer ids into EngineStart or GameScreen values for whichever listener
 * is registered. runTasks empties the ring that GameThread.post fills and signals with
 * wakeForTasks.
 */
package com.soldenex.android.port.game;

import android.app.Activity;
import android.view.Surface;

import com.soldenex.android.common.NativeLibrary;

import kotlin.enums.EnumEntries;

public final class GameNative {
    public static final GameNative INSTANCE = new GameNative();
    public static volatile MainActivityListener engineStartedListener;
    public static volatile MainActivityListener screenListener;

    static {
        // Initializes NativeLibrary before any native method of this class is used.
        int unused = NativeLibrary.initialized;
    }

    /**
     * The id is used as a position in the entries and must also equal that entry's id, so an
     * out-of-range or mismatched value throws; with no listener set, the id is not checked at all.
     */
    public static final void onEngineStarted(int i) {
        // The volatile field is read once into a local, so a concurrent reset to null cannot land
        // between the check and the call.
        MainActivityListener listener = engineStartedListener;
        if (listener != null) {
            EnumEntries<EngineStart> entries = EngineStart.getEntries();
            EngineStart candidate = i >= 0 && i < entries.size() ? entries.get(i) : null;
            EngineStart engineStart = candidate != null && candidate.id == i ? candidate : null;
            if (engineStart == null) {
                throw new IllegalStateException("unknown engine start id " + i);
            }
            listener.invoke(engineStart);
        }
    }

    /**
     * Same lookup and checks as onEngineStarted, applied to GameScreen.
     */
    public static final void onScreenShown(int i) {
        MainActivityListener listener = screenListener;
        if (listener != null) {
            EnumEntries<GameScreen> entries = GameScreen.getEntries();
            GameScreen candidate = i >= 0 && i < entries.size() ? entries.get(i) : null;
            GameScreen gameScreen = candidate != null && candidate.id == i ? candidate : null;
            if (gameScreen == null) {
                throw new IllegalStateException("unknown game screen id " + i);
            }
            listener.invoke(gameScreen);
        }
    }

    // Runs, in order, the tasks that GameThread.post queued for the game's thread.
    public static final void runTasks() {
        // posted is read only once, so tasks queued while this loop runs stay for the next call.
        int postedCount = GameThread.posted.get();
        int takenCount = GameThread.taken.get();
        while (takenCount != postedCount) {
            // Masking wraps the count into the 256-slot ring; for example, taken 257 reads slot 1.
            Runnable task = GameThread.tasks[takenCount & 255];
            if (task == null) {
                throw new IllegalStateException("Required value was null.");
            }
            // The slot is cleared and taken is published before the task runs, so post sees the
            // slot as free, and a task that throws is not run again.
            GameThread.tasks[takenCount & 255] = null;
            takenCount++;
            GameThread.taken.set(takenCount);
            task.run();
        }
    }

    public final native void pauseForBackground();

    public final native void pauseForOverlay();

    public final native void resume();

    public final native void setFrameCapFps(int fps);

    public final native void setFrameCapUncapped();

    public final native void shutdown();

    public final native void start(String first, String second, Activity activity);

    public final native void surfaceChanged(int width, int height);

    public final native void surfaceCreated(Surface surface);

    public final native void surfaceDestroyed();

    public final native void wakeForTasks();
}
