package com.cytavel.gifttalk.util;

import com.cytavel.gifttalk.bean.share.ShareInfo;

public class ShareUtils {

    /**
     * The app key and redirect URL registered for the named platform, or null when none is.
     */
    public static ShareInfo getShareInfoByName(String name) {
        // Only "weibo" has an entry, and the match is case-sensitive.
        if ("weibo".equals(name)) {
            return new ShareInfo("YOUR_WEIBO_APP_KEY", "http://gifts.example/oauth/weibo");
        }
        return null;
    }
}
