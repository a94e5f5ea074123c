/*
 * Signs the device out of every open platform's ShareSDK account and clears the stored Weibo
 * entry.
 */
package com.cytavel.gifttalk.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.util.GlobPre;

public class OpenPlatformService {

    /**
     * Forgets the ShareSDK platforms' accounts and the stored Weibo token.
     */
    public static void removeAllAccounts(Context context) {
        // The loop covers every OpenIDPlatforms constant, so a newly added platform is signed out
        // here with no change to this method.
        for (OpenIDPlatforms platform : OpenIDPlatforms.values()) {
            ShareSDK.getPlatform(context, platform.getPlatformName()).removeAccount();
        }
        GlobPre.getIns(context).saveObjectToStorage("weibo", null);
    }
}
