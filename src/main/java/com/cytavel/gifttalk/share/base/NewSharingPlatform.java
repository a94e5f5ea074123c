package com.cytavel.gifttalk.share.base;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * A share target: parse turns the content into share parameters, send shares them, createMessage
 * gives the toast text for a listener action code (null for none).
 */
public interface NewSharingPlatform {

    void send(Activity activity, Platform.ShareParams params, PlatformActionListener listener);

    /**
     * Which object types are accepted depends on the implementation; SimpleSharingPlatform takes
     * only ShareParams.
     */
    Platform.ShareParams parse(Context context, Object object);

    String createMessage(Context context, int action, Object... params);
}
