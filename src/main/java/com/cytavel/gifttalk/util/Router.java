/*
 * Parses an in-app link and starts the screen named by its type query parameter: the in-app
 * browser, a product page or a brand page. A missing or unknown type starts nothing and returns
 * false.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.gifttalk.BrandActivity;
import com.cytavel.gifttalk.BrowserActivity;
import com.cytavel.gifttalk.ProductActivity;

/**
 * Opens the screen an in-app link names: {@code wuliaoribao:///page?type=url&url=…} (with
 * right_item_title and right_item_callback), {@code type=item&id=…} or {@code type=brand&id=…&name=…}.
 */
public class Router {

    public static boolean launchActivity(Context context, String uri) {
        return launchActivity(context, Uri.parse(uri));
    }

    /** true when a screen was started. */
    public static boolean launchActivity(Context context, Uri uri) {
        // Only the query is read, and the scheme, host and path are never checked, so any URI
        // carrying type=item&id=7 opens product 7.
        final String type = uri.getQueryParameter("type");
        final Intent intent;
        if ("url".equals(type)) {
            // The browser receives the url parameter plus the optional right-item title and
            // callback. Any of these that is absent arrives as a null extra.
            intent = BrowserActivity.createIntent(context, uri.getQueryParameter("url"), true);
            intent.putExtra(BrowserActivity.EXTRAS_RIGHT_ITEM_TITLE, uri.getQueryParameter("right_item_title"));
            intent.putExtra(BrowserActivity.EXTRAS_RIGHT_ITEM_CALLBACK, uri.getQueryParameter("right_item_callback"));
        } else if ("item".equals(type)) {
            intent = ProductActivity.createIntent(context, uri.getQueryParameter("id"));
        } else if ("brand".equals(type)) {
            intent = BrandActivity.createIntent(context, uri.getQueryParameter("id"), uri.getQueryParameter("name"));
        } else {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
