package com.cytavel.gifttalk.share;

import java.util.HashMap;

/**
 * ShareSDK's platform names and the names analytics uses for them.
 */
public final class Constants {
    public static final String PLATFORM_TENCENT_QQ = "QQ";
    public static final String PLATFORM_TENCENT_QZONE = "QZone";
    public static final String PLATFORM_WECHAT = "Wechat";
    public static final String PLATFORM_WECHAT_TIMELINE = "WechatMoments";

    /** ShareSDK device info that shares through the platform's own client app. */
    public static final HashMap<String, Object> PLATFORM_CONFIG_CLIENT_SHARE = new HashMap<>();

    private static final HashMap<String, String> PLATFORM_NAMES = new HashMap<>();

    static {
        // Passed to ShareSDK as device info.
        PLATFORM_CONFIG_CLIENT_SHARE.put("ShareByAppClient", true);
        // Keys are ShareSDK platform ids. Weibo and clipboard have no constant here, so their keys
        // are written out.
        PLATFORM_NAMES.put("weibo", "weibo");
        PLATFORM_NAMES.put(PLATFORM_TENCENT_QQ, "qq");
        PLATFORM_NAMES.put(PLATFORM_TENCENT_QZONE, "qzone");
        PLATFORM_NAMES.put(PLATFORM_WECHAT, "wechat_session");
        PLATFORM_NAMES.put(PLATFORM_WECHAT_TIMELINE, "wechat_timeline");
        PLATFORM_NAMES.put("clipboard", "clipboard");
    }

    /** The analytics name of a platform id, null when it has none. */
    public static String parsePlatformName(String platformId) {
        return PLATFORM_NAMES.get(platformId);
    }

    /**
     * No instances; static members only.
     */
    private Constants() {
    }
}
