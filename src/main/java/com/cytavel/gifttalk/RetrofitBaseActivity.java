package com.cytavel.gifttalk;

import android.content.Context;

import com.cytavel.gifttalk.network.base.RetrofitInstance;
import com.cytavel.gifttalk.util.GenderGenerationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen that calls the v2 API through Retrofit.
 */
public abstract class RetrofitBaseActivity extends BaseActivity {

    public <T> T createApi(Class<T> clazz) {
        return RetrofitInstance.createApi(this, clazz);
    }

    public Map<String, String> getParametersByIdentity() {
        return getParametersByIdentity(this);
    }

    /**
     * The stored gender and generation as query parameters; empty while none is set.
     */
    public static Map<String, String> getParametersByIdentity(Context context) {
        // A new map is built on each call, so callers may add their own keys to it.
        Map<String, String> params = new HashMap<String, String>();
        GenderGenerationInfo info = GenderGenerationInfo.getInstance(context);
        // While gender is 0, neither key is sent, and the stored generation is ignored too.
        if (info.getGender() != 0) {
            params.put("gender", String.valueOf(info.getGender()));
            params.put("generation", String.valueOf(info.getGeneration()));
        }
        return params;
    }
}
