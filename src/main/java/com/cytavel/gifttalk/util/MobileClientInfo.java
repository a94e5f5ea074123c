/*
 * Gives four strings that describe the client: the app's version name, the Android release, the
 * maker and model, and the ANDROID_ID setting. Each is a separate static call that needs only a
 * Context.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * The app build, system, device and device id sent with posted logs.
 */
public class MobileClientInfo {

    public static String BUILD(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }

    public static String OS(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String DEV(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String UDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
