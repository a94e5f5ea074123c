package com.cytavel.gifttalk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.gifttalk.BrowserActivity;

/**
 * Intents for links: web pages open in the in-app browser, anything else in the app that handles
 * it (null when none does).
 */
public class ExternalComponent {

    public static Intent createIntentWithAnyUri(Context context, Uri uri) {
        final String scheme = uri.getScheme();
        // The scheme compare is case-sensitive, so "HTTP" and a missing scheme go to the resolver
        // instead of the browser.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return BrowserActivity.createIntent(context, uri);
        }
        return resolve(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * The MIME type takes part in resolution, so an app that views only that type can match.
     */
    public static Intent createIntentToType(Context context, Uri uri, String mimeType) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        return resolve(context, intent);
    }

    private static Intent resolve(Context context, Intent intent) {
        // Returns null when no installed activity handles the intent. Callers must check before
        // startActivity.
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }
}
