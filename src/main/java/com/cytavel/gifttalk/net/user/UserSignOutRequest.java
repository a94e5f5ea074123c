package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

/**
 * POST v1 /oauth/sign_out (no body) ends the session of the token in the header.
 */
public class UserSignOutRequest extends ActionRequest {

    /**
     * Not retried: the local session ends whatever the server answers.
     */
    public UserSignOutRequest() {
        setRetryPolicy(null);
    }

    /**
     * Must run while the user is still stored, because the token header is read from storage as
     * each request goes out.
     */
    @Override
    public Object loadDataFromNetwork() throws Exception {
        getRestTemplate().postForObject(Api.v1().path("oauth", "sign_out").buildURI(), null, ApiResponse.class);
        return null;
    }
}
