/*
 * Sends error messages to Android's log, under a fixed app tag unless the caller supplies its own
 * tag.
 */
package com.cytavel.gifttalk.util;

import android.util.Log;

/**
 * The app's error log.
 */
public class CommonLog {
    private static final String TAG = "GiftTalk";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
