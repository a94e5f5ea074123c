/*
 * Fetches the signed-in user's web session cookie as a single string taken from the response's
 * data field.
 */
package com.cytavel.gifttalk.net.misc;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * The signed-in user's web session: GET v1 /users/me/cookie →
 * {"data": "session=…; domain=gifts.example"}.
 */
public class CookieRequest extends SpringAndroidSpiceRequest<String> {

    public CookieRequest() {
        super(String.class);
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        // The path is fixed to users/me, so the server picks the user from the token header that
        // the service adds.
        return getRestTemplate().getForObject(Api.v1().path("users", "me", "cookie").buildURI(),
                CookieResponse.class).data;
    }

    public static class CookieResponse extends ApiResponse<String> { }
}
