package com.cytavel.gifttalk.analytics;

import android.content.Context;
import android.text.format.DateUtils;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.util.GlobPre;

/**
 * A hit builder for one analytics backend; every hit carries the release channel (dimension 1),
 * the user type (2) and the days since the first launch (3).
 */
public abstract class Analytics {
    /**
     * This stores the time of the first call in milliseconds.
     */
    private static final String FIRST_LAUNCH_KEY = "first_launch_at";

    private final Context mContext;

    public Analytics(Context context) {
        mContext = context;
    }

    public abstract Analytics setScreen(String screenName);

    public abstract Analytics setEvent(String category, String action, String label, long value);

    public abstract void send();

    String getChannel() {
        return mContext.getString(R.string.channel);
    }

    String getUserType() {
        // The user counts as signed in when a User is stored under "USER_STORE_KEY", the key
        // CommentFragment checks too.
        return GlobPre.getIns(mContext).loadObjectFromStorage("USER_STORE_KEY", User.class) != null ? "signed_in" : "anonymous";
    }

    /**
     * Whole days since the first call, whose time is stored then.
     */
    String getUserActivityDays() {
        GlobPre storage = GlobPre.getIns(mContext);
        Long firstLaunchAt = storage.loadObjectFromStorage(FIRST_LAUNCH_KEY, Long.class);
        // The first call stores the current time and so reports "0".
        if (firstLaunchAt == null) {
            firstLaunchAt = System.currentTimeMillis();
            storage.saveObjectToStorage(FIRST_LAUNCH_KEY, firstLaunchAt);
        }
        // Integer division drops the remainder; 36 hours since the first launch gives "1".
        return String.valueOf((System.currentTimeMillis() - firstLaunchAt) / DateUtils.DAY_IN_MILLIS);
    }
}
