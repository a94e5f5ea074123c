/*
 * Holds one open-platform account's id, platform, access token, nickname and avatar URL as a plain
 * bean with getters and setters. Unknown JSON fields are skipped when Jackson reads it.
 */
package com.cytavel.gifttalk.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An open-platform account (weibo, qq or wechat) as the body of POST /oauth/sign_in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Account {
    private String mId;
    private String mPlatform;
    /**
     * Holds the access token as plain text, with a getter and setter like every other field.
     */
    private String mAccessToken;
    private String mNickname;
    private String mAvatarURL;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public String getAvatarURL() {
        return mAvatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        mAvatarURL = avatarURL;
    }
}
