/* Stand-in for the Umeng analytics SDK: keeps the settings it is given so a run can read them. */
package com.umeng.analytics;

public class MobclickAgent {
    public static boolean debugMode;
    public static long sessionContinueMillis;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }
}
