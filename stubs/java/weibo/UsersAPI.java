/*
 * Stand-in for the Weibo users API: show answers at once, as JSON, the account of the JVM system properties
 * stub.weibo.uid/.nickname/.avatar when uid and token (stub.weibo.token) match; else a WeiboException.
 */
package weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Oauth2AccessToken mToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        mToken = token;
    }

    public void show(long uid, RequestListener listener) {
        if (!String.valueOf(uid).equals(System.getProperty("stub.weibo.uid"))
                || !mToken.getToken().equals(System.getProperty("stub.weibo.token"))) {
            listener.onWeiboException(new WeiboException("no such user or token: " + uid));
            return;
        }
        try {
            listener.onComplete(new JSONObject()
                    .put("id", uid)
                    .put("name", System.getProperty("stub.weibo.nickname"))
                    .put("avatar_hd", System.getProperty("stub.weibo.avatar"))
                    .toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
