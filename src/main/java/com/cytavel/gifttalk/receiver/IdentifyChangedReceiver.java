/*
 * Broadcast receiver that forwards every broadcast it receives to a single listener.
 */
package com.cytavel.gifttalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the user's gender or generation has changed
 * (action com.cytavel.gifttalk.intent.identity_changed).
 */
public class IdentifyChangedReceiver extends BroadcastReceiver {
    private final OnIdentifyChangedListener mListener;

    /**
     * The listener is fixed for the receiver's lifetime and is not checked for null.
     */
    public IdentifyChangedReceiver(OnIdentifyChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected; which broadcasts arrive depends on the filter used to
        // register this receiver.
        mListener.onIdentifyChanged();
    }

    public interface OnIdentifyChangedListener {
        void onIdentifyChanged();
    }
}
