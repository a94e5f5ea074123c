/*
 * App-wide strings; the user agent is built once at class load from the device model and Android
 * release.
 */
package com.cytavel.gifttalk.util;

import android.os.Build;

public class Constant {

    public final static String USER_AGENT_STRING = "GiftTalk/134 (" +  Build.MODEL + "; Android " + Build.VERSION.RELEASE + ") " + "Mobile";

    public final static String USER_STORE_KEY = "USER_STORE_KEY";
}
