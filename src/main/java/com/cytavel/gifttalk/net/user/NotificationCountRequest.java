/*
 * Fetches the signed-in user's unread notification count and returns the boxed number from the
 * response's data field.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * GET v1 /notifications/unread_count → {"data": n}; 401 without a valid token.
 */
public class NotificationCountRequest extends SpringAndroidSpiceRequest<Integer> {

    public NotificationCountRequest() {
        super(Integer.class);
    }

    @Override
    public Integer loadDataFromNetwork() throws Exception {
        // A 401 or other error status makes the template throw, so the caller hears of it through
        // the failure callback.
        return getRestTemplate().getForObject(Api.v1().path("notifications", "unread_count").buildURI(),
                CountResponse.class).data;
    }

    static class CountResponse extends ApiResponse<Integer> {
    }
}
