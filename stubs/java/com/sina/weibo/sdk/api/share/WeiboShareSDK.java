/*
 * Stand-in for Weibo sharing: with no token, sendRequest signs in first as SsoHandler does (cancels without an
 * account) and hands the new token on; it records the request in SENT and completes at once.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {
    public static final List<SendMultiMessageToWeiboRequest> SENT = new ArrayList<>();

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener listener) {
                Bundle answer = TextUtils.isEmpty(token) ? Oauth2AccessToken.fromSystemProperties() : new Bundle();
                if (answer == null) {
                    listener.onCancel();
                    return false;
                }
                synchronized (SENT) {
                    SENT.add(request);
                }
                listener.onComplete(answer);
                return true;
            }
        };
    }
}
