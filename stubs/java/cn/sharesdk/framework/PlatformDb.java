/* Stand-in for ShareSDK's PlatformDb: the account a Platform signed in with. */
package cn.sharesdk.framework;

public class PlatformDb {
    String mUserId, mUserName, mToken, mUserIcon;

    public String getUserId() { return mUserId; }
    public String getUserName() { return mUserName; }
    public String getToken() { return mToken; }
    public String getUserIcon() { return mUserIcon; }

    void removeAccount() {
        mUserId = mUserName = mToken = mUserIcon = null;
    }
}
