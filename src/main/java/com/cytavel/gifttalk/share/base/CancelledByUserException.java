package com.cytavel.gifttalk.share.base;

/**
 * The user stopped an authentication or a share that was under way.
 */
public class CancelledByUserException extends Exception {
}
