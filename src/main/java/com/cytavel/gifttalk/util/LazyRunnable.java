package com.cytavel.gifttalk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that runs on the main thread a fixed delay after post(); posting again restarts the
 * delay.
 */
public abstract class LazyRunnable implements Runnable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mDelayMillis;

    public LazyRunnable(long delayMillis) {
        mDelayMillis = delayMillis;
    }

    public void post() {
        // Removing first collapses repeated posts into one run, one delay after the last post.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, mDelayMillis);
    }

    /**
     * Drops a pending run. A run that already happened is unaffected.
     */
    public void cancelImmediate() {
        mHandler.removeCallbacks(this);
    }
}
