/*
 * Stand-in for the Weibo SDK's access token. fromSystemProperties: the sign-in answer for the account of the JVM
 * system properties stub.weibo.uid (numeric) and stub.weibo.token; null when no uid is set.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String mUid;
    private final String mToken;

    private Oauth2AccessToken(String uid, String token) {
        mUid = uid;
        mToken = token;
    }

    public static Bundle fromSystemProperties() {
        if (System.getProperty("stub.weibo.uid") == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", System.getProperty("stub.weibo.uid"));
        bundle.putString("access_token", System.getProperty("stub.weibo.token"));
        return bundle;
    }

    /** The token in an authorization answer; null when the answer holds none. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("access_token")) {
            return null;
        }
        return new Oauth2AccessToken(bundle.getString("uid"), bundle.getString("access_token"));
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken);
    }
}
