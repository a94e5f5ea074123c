/*
 * Builds one shared Retrofit RestAdapter, made lazily on first use, and creates API proxies from
 * it.
 */
package com.cytavel.gifttalk.network.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cytavel.gifttalk.net.Api;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RetrofitInstance {

    private static volatile RestAdapter restAdapter;

    /**
     * Only the Context of the first call configures the adapter. Later calls reuse it whatever
     * context they pass.
     */
    public static <T> T createApi(Context context, Class<T> clazz) {
        // Double-checked locking on the volatile field.
        if (restAdapter == null) {
            synchronized (RetrofitInstance.class) {
                if (restAdapter == null) {
                    RestAdapter.Builder builder = new RestAdapter.Builder();
                    // Every created interface resolves its relative paths against the v2 base URI.
                    builder.setEndpoint(Api.v2().buildURI().toString());
                    builder.setClient(new OkClient(OkHttpInstance.getInstance(context)));
                    // FULL logging records whole requests and responses, with their tokens, so only a
                    // debuggable build logs them.
                    builder.setLogLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                            ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
                    // The interceptor is attached once here, so it runs on every request made
                    // through any proxy.
                    builder.setRequestInterceptor(new HttpClientRequestInterceptor(context));
                    restAdapter = builder.build();
                }
            }
        }
        // A new proxy is created on each call, but all proxies share the one adapter and client.
        return restAdapter.create(clazz);
    }
}
