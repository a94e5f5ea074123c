/*
 * The open platforms available for sign-in. Each constant pairs a ShareSDK platform name with the
 * platform name sent to the server. authenticate starts an OpenIDAuthenticationRequest, and when
 * it completes, parseAccount turns the platform's stored credentials into an Account for the
 * sign-in request.
 */
package com.cytavel.gifttalk.share;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.model.Account;

import java.util.HashMap;

/**
 * Open platforms that sign in through ShareSDK.
 */
public enum OpenIDPlatforms {
    /**
     * The first argument names the ShareSDK platform; the second is stored in Account.platform.
     */
    QQ(Constants.PLATFORM_TENCENT_QQ, "qq"),
    WECHAT(Constants.PLATFORM_WECHAT, "wechat");

    private final String mPlatformName;
    private final String mAccountPlatform;

    OpenIDPlatforms(String platformName, String accountPlatform) {
        mPlatformName = platformName;
        mAccountPlatform = accountPlatform;
    }

    /**
     * Package-private, used by the share package to look up the ShareSDK platform.
     */
    String getPlatformName() {
        return mPlatformName;
    }

    /**
     * Authorizes and reads the user's profile; the listener hears the outcome on the main thread.
     */
    public void authenticate(Activity activity, PlatformActionListener listener) {
        // Each call starts a new request, and any request still pending is superseded and its late
        // callbacks are dropped.
        new OpenIDAuthenticationRequest(ShareSDK.getPlatform(activity, mPlatformName), listener).start();
    }

    /**
     * res is not read. Every field comes from the platform's PlatformDb, so this should be called
     * only after authorization has completed.
     */
    public Account parseAccount(Platform platform, HashMap<String, Object> res) {
        PlatformDb db = platform.getDb();
        Account account = new Account();
        // The server-side platform name, for example "qq" for QQ, not ShareSDK's "QQ".
        account.setPlatform(mAccountPlatform);
        account.setId(db.getUserId());
        account.setAccessToken(db.getToken());
        account.setNickname(db.getUserName());
        account.setAvatarURL(db.getUserIcon());
        return account;
    }
}
