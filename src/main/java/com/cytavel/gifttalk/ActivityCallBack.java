package com.cytavel.gifttalk;

import retrofit.Callback;

/**
 * A Retrofit callback that keeps the screen it answers to.
 */
public abstract class ActivityCallBack<T> implements Callback<T> {
    /**
     * Kept so a subclass can reach the screen that started the request.
     */
    private final RetrofitBaseActivity mActivity;

    protected ActivityCallBack(RetrofitBaseActivity activity) {
        mActivity = activity;
    }

    public RetrofitBaseActivity getActivity() {
        return mActivity;
    }
}
