package com.cytavel.gifttalk.network.base;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

/**
 * The one OkHttp client of the v2 API.
 */
public class OkHttpInstance {
    private static OkHttpClient sClient;

    /**
     * Synchronized so concurrent first calls create a single client; later calls share it.
     */
    public static synchronized OkHttpClient getInstance(Context context) {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }
}
