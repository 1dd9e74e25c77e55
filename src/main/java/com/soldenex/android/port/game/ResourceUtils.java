/*
 * Releases a resource according to its runtime type, and builds short strings by concatenation.
 * close calls close() on any non-null argument; null falls through every branch to
 * IllegalArgumentException.
 */
package com.soldenex.android.port.game;

import android.content.res.TypedArray;
import android.media.MediaMetadataRetriever;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ResourceUtils {
    public static void close(AutoCloseable autoCloseable) throws Exception {
        boolean isTerminated;
        if (autoCloseable instanceof AutoCloseable) {
            autoCloseable.close();
            return;
        }
        if (autoCloseable instanceof ExecutorService) {
            ExecutorService executorService = (ExecutorService) autoCloseable;
            // The common pool and executors that have already terminated are left untouched.
            if (executorService == ForkJoinPool.commonPool() || (isTerminated = executorService.isTerminated())) {
                return;
            }
            executorService.shutdown();
            boolean interrupted = false;
            // Waits in one-day steps until termination. The first interrupt escalates to
            // shutdownNow, and later ones are swallowed; the thread's interrupt status is restored
            // afterwards.
            while (!isTerminated) {
                try {
                    isTerminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException unused) {
                    if (!interrupted) {
                        executorService.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
                return;
            }
            return;
        }
        if (autoCloseable instanceof TypedArray) {
            ((TypedArray) autoCloseable).recycle();
        } else {
            if (!(autoCloseable instanceof MediaMetadataRetriever)) {
                throw new IllegalArgumentException();
            }
            ((MediaMetadataRetriever) autoCloseable).release();
        }
    }

    /**
     * For example, concat("id ", 7) returns "id 7".
     */
    public static String concat(String str, int i) {
        return new StringBuilder(str).append(i).toString();
    }

    public static String concat(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3).toString();
    }
}
