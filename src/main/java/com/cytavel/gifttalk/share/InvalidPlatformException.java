package com.cytavel.gifttalk.share;

/**
 * ShareSDK has no platform of this id.
 */
public class InvalidPlatformException extends RuntimeException {

    /**
     * Unchecked, so send() callers need not declare it.
     */
    public InvalidPlatformException(String platformId) {
        super("Invalid sharing platform: " + platformId);
    }
}
