/*
 * Drives a progress dialog on the main thread with two posted tasks. post schedules the show task
 * after the delay. cancel removes that task if it has not run yet, or, if the dialog is already
 * up, schedules the dismiss task. The show time recorded by the show task decides when the dismiss
 * may run.
 */
package com.cytavel.gifttalk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Shows a progress dialog only when the work outlasts the delay, and then keeps it up at least
 * the minimum time, so that it never just flashes.
 */
public class IndeterminateLoadingDialogHelper {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final int mMessage;
    private final long mDelay;
    private final long mMinimumShowTime;
    private ProgressDialog mDialog;
    private long mShownAt;

    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            mDialog = ProgressDialog.show(mContext, null, mContext.getString(mMessage), true);
            mShownAt = SystemClock.uptimeMillis();
        }
    };

    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            mDialog.dismiss();
            mDialog = null;
        }
    };

    public IndeterminateLoadingDialogHelper(Context context, int message, long delay, long minimumShowTime) {
        mContext = context;
        mMessage = message;
        mDelay = delay;
        mMinimumShowTime = minimumShowTime;
    }

    public void post() {
        mHandler.postDelayed(mShow, mDelay);
    }

    public void cancel() {
        mHandler.removeCallbacks(mShow);
        if (mDialog != null) {
            // postAtTime uses the uptime clock, the same clock mShownAt was read from. For
            // example, if the dialog was shown at 10,000 ms with a 500 ms minimum, the dismiss
            // runs at 10,500 ms, or right away if that time has already passed.
            mHandler.postAtTime(mDismiss, mShownAt + mMinimumShowTime);
        }
    }
}
