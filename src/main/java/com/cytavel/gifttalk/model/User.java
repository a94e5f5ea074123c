package com.cytavel.gifttalk.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.cytavel.gifttalk.R;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The signed-in user as POST /oauth/sign_in answers it; stored under "USER_STORE_KEY".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends Metadata {
    private String mNickname;
    private String mAvatarURL;
    private String mToken;

    /**
     * The nickname, or the "not signed in" text when the user has none.
     */
    public CharSequence getNickname(Resources res) {
        // A null or empty nickname shows the resource text. This is display text only, not the
        // stored value.
        return TextUtils.isEmpty(mNickname) ? res.getString(R.string.text_nickname_invalid) : mNickname;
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

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
