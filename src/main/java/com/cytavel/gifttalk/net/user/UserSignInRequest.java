/*
 * Exchanges an open-platform Account for the app's User, token included, by posting the account to
 * the sign-in endpoint.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.Account;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * POST v1 /oauth/sign_in with the Account as JSON body → {"data": User} (with its token).
 */
public class UserSignInRequest extends SpringAndroidSpiceRequest<User> {

    private final Account mAccount;

    public UserSignInRequest(Account account) {
        super(User.class);
        mAccount = account;
    }

    /**
     * Builds a cache key from the platform and its user id; for example, "qq" and "123" give
     * "sign_in_qq_123".
     */
    public static String getCacheKey(String platform, String id) {
        return "sign_in_" + platform + "_" + id;
    }

    @Override
    public User loadDataFromNetwork() throws Exception {
        // The Account object is the request body, and the User is returned from the envelope's
        // data field.
        return getRestTemplate().postForObject(Api.v1().path("oauth", "sign_in").buildURI(), mAccount,
                UserResponse.class).data;
    }

    static class UserResponse extends ApiResponse<User> {
    }
}
