/* Stand-in for ShareSDK: one Platform per known name; dev info kept in DEV_INFO. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;

public class ShareSDK {
    public static final HashMap<String, HashMap<String, Object>> DEV_INFO = new HashMap<>();
    private static final HashMap<String, Platform> PLATFORMS = new HashMap<>();

    static {
        for (String name : Arrays.asList("QQ", "QZone", "Wechat", "WechatMoments")) {
            PLATFORMS.put(name, new Platform(name));
        }
    }

    /** The same Platform on each call; null for an unknown name. */
    public static Platform getPlatform(Context context, String name) {
        return PLATFORMS.get(name);
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        DEV_INFO.put(name, info);
    }
}
