/*
 * A RoboSpice request listener whose success and failure callbacks both do nothing, used to fire a
 * request without handling its result.
 */
package com.cytavel.gifttalk.util;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * For requests whose outcome nobody waits for.
 */
public class NoopRequestListener<T> implements RequestListener<T> {

    @Override
    public void onRequestFailure(SpiceException spiceException) {
    }

    @Override
    public void onRequestSuccess(T result) {
    }
}
