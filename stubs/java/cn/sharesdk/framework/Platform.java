/*
 * Stand-in for ShareSDK's Platform; calls its listener at once. showUser signs in as the account of the JVM
 * system properties stub.qq.uid/.nickname/.token/.avatar (QQ, QZone) or stub.wechat.* (Wechat, WechatMoments),
 * and cancels when no uid is set. stub.wechat.installed=false makes WeChat report WechatClientNotExistException.
 * share records the platform name and params in SHARED and completes.
 */
package cn.sharesdk.framework;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;
    public static final List<Map.Entry<String, ShareParams>> SHARED = new ArrayList<>();

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void removeAccount() {
        mDb.removeAccount();
    }

    /** Signs in and answers the account (uid, nickname, token, avatar) in the result map. */
    public void showUser(String account) {
        if (clientMissing(ACTION_USER_INFOR)) {
            return;
        }
        String prefix = mName.startsWith("Wechat") ? "stub.wechat." : "stub.qq.";
        if (System.getProperty(prefix + "uid") == null) {
            mListener.onCancel(this, ACTION_USER_INFOR);
            return;
        }
        HashMap<String, Object> res = new HashMap<>();
        for (String key : new String[]{"uid", "nickname", "token", "avatar"}) {
            res.put(key, System.getProperty(prefix + key));
        }
        mDb.mUserId = (String) res.get("uid");
        mDb.mUserName = (String) res.get("nickname");
        mDb.mToken = (String) res.get("token");
        mDb.mUserIcon = (String) res.get("avatar");
        // Answers on the caller's thread before showUser returns, while the real SDK calls back
        // later from its own thread.
        mListener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        if (clientMissing(ACTION_SHARE)) {
            return;
        }
        synchronized (SHARED) {
            SHARED.add(new AbstractMap.SimpleEntry<>(mName, params));
        }
        mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    private boolean clientMissing(int action) {
        boolean missing = mName.startsWith("Wechat") && "false".equals(System.getProperty("stub.wechat.installed"));
        if (missing) {
            mListener.onError(this, action, new WechatClientNotExistException());
        }
        return missing;
    }

    /** What to share; the named setters and set(key, value) fill one map. */
    public static class ShareParams {
        private final HashMap<String, Object> mParams = new HashMap<>();

        public void set(String key, Object value) {
            mParams.put(key, value);
        }

        private String get(String key) {
            return mParams.get(key) == null ? null : mParams.get(key).toString();
        }

        public void setShareType(int type) { set("shareType", type); }
        public void setTitle(String title) { set("title", title); }
        public String getTitle() { return get("title"); }
        public void setTitleUrl(String url) { set("titleUrl", url); }
        public String getTitleUrl() { return get("titleUrl"); }
        public void setText(String text) { set("text", text); }
        public String getText() { return get("text"); }
        public void setUrl(String url) { set("url", url); }
        public String getUrl() { return get("url"); }
        public void setImageUrl(String url) { set("imageUrl", url); }
        public String getImageUrl() { return get("imageUrl"); }
    }
}
