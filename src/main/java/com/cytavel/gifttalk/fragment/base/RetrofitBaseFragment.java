/*
 * Gives fragments the Retrofit API services and identity parameters built by the activity-level
 * helpers, passing the host activity as the context for each call.
 */
package com.cytavel.gifttalk.fragment.base;

import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.network.base.RetrofitInstance;

import java.util.Map;

/**
 * A fragment that calls the v2 API through Retrofit.
 */
public class RetrofitBaseFragment extends BaseFragment {

    public <T> T createApi(Class<T> clazz) {
        return RetrofitInstance.createApi(getActivity(), clazz);
    }

    public Map<String, String> getParametersByIdentity() {
        return RetrofitBaseActivity.getParametersByIdentity(getActivity());
    }
}
