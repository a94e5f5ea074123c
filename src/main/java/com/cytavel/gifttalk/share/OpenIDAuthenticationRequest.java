/*
 * Bridges a ShareSDK profile request to a caller's listener. start() registers the request as the
 * single pending one and asks the platform for the user. Each platform callback is posted to the
 * main thread, and it is delivered only if this request is still the pending one, which it then
 * clears. cancel(), or a newer start(), replaces the pending request, so late answers to this one
 * are dropped.
 */
package com.cytavel.gifttalk.share;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cytavel.gifttalk.share.base.CancelledByUserException;

import java.util.HashMap;

/**
 * The ShareSDK authentication under way. Its outcome reaches the listener on the main thread, an
 * error wrapped one level deep; cancel() ends it at once with a CancelledByUserException, and what
 * the platform answers after that is dropped.
 */
public class OpenIDAuthenticationRequest implements PlatformActionListener {

    /**
     * At most one request is pending across the app. It is compared by identity to decide whether
     * a callback is still wanted.
     */
    private static OpenIDAuthenticationRequest sPending;

    /**
     * Bound to the main looper, so outcomes reach the listener on the UI thread whichever thread
     * ShareSDK calls back on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Platform mPlatform;
    private final PlatformActionListener mListener;

    OpenIDAuthenticationRequest(Platform platform, PlatformActionListener listener) {
        mPlatform = platform;
        mListener = listener;
    }

    /**
     * Returns the pending request, for example so it can be cancelled; returns null if none is
     * under way.
     */
    public static OpenIDAuthenticationRequest obtain() {
        return sPending;
    }

    /**
     * sPending is set before showUser runs, so a callback that arrives quickly already finds this
     * request pending.
     */
    void start() {
        sPending = this;
        mPlatform.setPlatformActionListener(this);
        mPlatform.showUser(null);
    }

    /**
     * Clears sPending first, so any outcome already queued by post is dropped. The cancel error is
     * delivered synchronously on the caller's thread, not posted.
     */
    public void cancel() {
        sPending = null;
        // The cancel cause is wrapped once in an Exception, the same depth as platform errors, so
        // the listener can use getCause() in both cases.
        mListener.onError(mPlatform, Platform.ACTION_USER_INFOR, new Exception(new CancelledByUserException()));
    }

    @Override
    public void onComplete(final Platform platform, final int action, final HashMap<String, Object> res) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onComplete(platform, action, res);
            }
        });
    }

    @Override
    public void onError(final Platform platform, final int action, final Throwable throwable) {
        post(new Runnable() {
            @Override
            public void run() {
                // The platform's throwable is wrapped once, so its cause is the original error.
                mListener.onError(platform, action, new Exception(throwable));
            }
        });
    }

    @Override
    public void onCancel(final Platform platform, final int action) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onCancel(platform, action);
            }
        });
    }

    /**
     * The pending check runs on the main thread when the runnable executes, not when the callback
     * arrives. A cancel made in between therefore still drops the outcome, and clearing sPending
     * lets only the first outcome through.
     */
    private void post(final Runnable outcome) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sPending == OpenIDAuthenticationRequest.this) {
                    sPending = null;
                    outcome.run();
                }
            }
        });
    }
}
