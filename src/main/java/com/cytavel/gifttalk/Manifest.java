package com.cytavel.gifttalk;

/**
 * Wrapper class for Android Manifest.xml.
 */
public final class Manifest {
    /**
     * Wrapped Permissions from <uses-permission/>.
     */
    public static final class permission {
        /**
         * Must match the custom permission declared in the manifest for JPush messages.
         */
        public static final String JPUSH_MESSAGE = "com.cytavel.gifttalk.permission.JPUSH_MESSAGE";
    }
}
