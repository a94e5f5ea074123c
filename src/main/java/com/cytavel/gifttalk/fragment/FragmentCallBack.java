/*
 * Base for Retrofit callbacks started by a fragment. It holds that fragment so success and failure
 * code can reach its activity.
 */
package com.cytavel.gifttalk.fragment;

import android.support.v4.app.FragmentActivity;

import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;

import retrofit.Callback;

/**
 * A Retrofit callback that keeps the fragment it answers to.
 */
public abstract class FragmentCallBack<T> implements Callback<T> {
    private final RetrofitBaseFragment mFragment;

    protected FragmentCallBack(RetrofitBaseFragment fragment) {
        mFragment = fragment;
    }

    public FragmentActivity getActivity() {
        // Passes on the fragment's answer, which is null while the fragment is detached.
        return mFragment.getActivity();
    }
}
