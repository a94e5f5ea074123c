package com.cytavel.gifttalk.bean.share;

/**
 * An open platform's app key and OAuth redirect URL.
 */
public class ShareInfo {
    private String appkey;
    private String redirectUrl;

    /**
     * One pair per open platform.
     */
    public ShareInfo(String appkey, String redirectUrl) {
        this.appkey = appkey;
        this.redirectUrl = redirectUrl;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
