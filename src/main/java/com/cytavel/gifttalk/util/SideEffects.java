/*
 * Reads feature switches from the online parameters file in the app's files directory.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

/**
 * Switches that the online parameters turn on or off.
 */
public class SideEffects {
    private final Context mContext;

    private SideEffects(Context context) {
        mContext = context;
    }

    public static SideEffects connect(Context context) {
        return new SideEffects(context);
    }

    public boolean checkIfNightModeSwitchEnabled() {
        // Any value other than a case-insensitive "true", including an absent one, counts as off.
        return Boolean.parseBoolean(OnlineParamsUtil.get(mContext.getFilesDir().toString(), "night_mode_switch"));
    }
}
