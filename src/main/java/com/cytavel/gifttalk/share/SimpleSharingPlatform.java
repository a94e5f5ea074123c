package com.cytavel.gifttalk.share;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.share.base.NewSharingPlatform;

/**
 * Shares ready-made ShareParams (from a web page) to the ShareSDK platform of the given id.
 */
public class SimpleSharingPlatform implements NewSharingPlatform {

    private final String mPlatformId;

    public SimpleSharingPlatform(String platformId) {
        mPlatformId = platformId;
    }

    @Override
    public void send(Activity activity, Platform.ShareParams params, PlatformActionListener listener) {
        final Platform platform = ShareSDK.getPlatform(activity, mPlatformId);
        // Unknown ids fail before any listener is set, with InvalidPlatformException rather than a
        // null dereference.
        if (platform == null) {
            throw new InvalidPlatformException(mPlatformId);
        }
        // The outcome goes straight to the given listener, on whatever thread the platform calls
        // it.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

    @Override
    public Platform.ShareParams parse(Context context, Object object) {
        // Only ShareParams are accepted; any other object throws ClassCastException.
        return (Platform.ShareParams) object;
    }

    /** The page reports the result itself through its callback, so no toast. */
    @Override
    public String createMessage(Context context, int action, Object... params) {
        return null;
    }

    public String getPlatformId() {
        return mPlatformId;
    }
}
