/* Stand-in for the maker's foundation library (not served): string helpers. */
package com.tietie.foundation.util;

public class Strings {
    /** The value of the property (name matched ignoring case) in a `name=value; domain=...` cookie, else null. */
    public static String findCookieProperty(String cookie, String property) {
        for (String pair : cookie.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(property)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }
}
