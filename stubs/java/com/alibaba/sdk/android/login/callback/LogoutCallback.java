/* Stand-in for the Alibaba SDK's logout callback (see AlibabaSDK). */
package com.alibaba.sdk.android.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
