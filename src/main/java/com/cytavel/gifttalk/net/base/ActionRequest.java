package com.cytavel.gifttalk.net.base;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * A v1 request that reports an action to the server and gives back no result.
 */
public abstract class ActionRequest extends SpringAndroidSpiceRequest<Object> {

    /**
     * Subclasses return null, so listeners get null on success.
     */
    public ActionRequest() {
        super(Object.class);
    }
}
