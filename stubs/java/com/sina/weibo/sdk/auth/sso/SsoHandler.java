/* Stand-in for Weibo sign-on: completes at once with the account of stub.weibo.uid/.token (see Oauth2AccessToken), else cancels. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle account = Oauth2AccessToken.fromSystemProperties();
        if (account == null) {
            listener.onCancel();
        } else {
            listener.onComplete(account);
        }
    }

    /** No Weibo client is started, so no result comes back through the activity. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
