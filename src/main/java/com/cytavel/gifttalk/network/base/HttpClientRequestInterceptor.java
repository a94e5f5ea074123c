/*
 * Retrofit request interceptor for the v2 API. It adds a fixed User-Agent to every request and, if
 * a user is stored, that user's access token.
 */
package com.cytavel.gifttalk.network.base;

import android.content.Context;

import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.util.Constant;
import com.cytavel.gifttalk.util.GlobPre;

import retrofit.RequestInterceptor;

/**
 * Adds the app's User-Agent and the signed-in user's token to every v2 request.
 */
public class HttpClientRequestInterceptor implements RequestInterceptor {
    private final Context mContext;

    public HttpClientRequestInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("User-Agent", Constant.USER_AGENT_STRING);
        // The stored user is read again on each request, so a sign-in or sign-out takes effect on
        // the next call.
        User user = GlobPre.getIns(mContext).loadObjectFromStorage("USER_STORE_KEY", User.class);
        if (user != null) {
            request.addHeader("X-Access-Token", user.getToken());
        }
    }
}
