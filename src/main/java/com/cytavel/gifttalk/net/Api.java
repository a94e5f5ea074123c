/*
 * Builds API URIs step by step. A factory picks the v1 or v2 base, path appends each URL-encoded
 * segment after a slash, query appends encoded name=value pairs, and buildURI joins them. Each
 * builder is mutable and returns itself, so a reused builder keeps its earlier segments and
 * parameters.
 */
package com.cytavel.gifttalk.net;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Builds the URIs of the server's API: a version's base, encoded path segments, then a query.
 */
public class Api {
    private final StringBuilder mPath;
    private final StringBuilder mQuery = new StringBuilder();

    private Api(String base) {
        mPath = new StringBuilder(base);
    }

    public static Api v1() {
        return new Api("http://api.gifts.example/v1");
    }

    public static Api v2() {
        return new Api("http://api.gifts.example/v2");
    }

    public Api path(String... segments) {
        for (String segment : segments) {
            // Each segment is encoded whole, so a slash inside one becomes %2F rather than a new
            // level. For example, path("users", "me") adds /users/me.
            mPath.append('/').append(encode(segment));
        }
        return this;
    }

    public Api query(String name, Object value) {
        // The first pair opens with ? and each later one with &: offset 0 then limit 20 gives
        // ?offset=0&limit=20. A null value becomes the text null.
        mQuery.append(mQuery.length() == 0 ? '?' : '&')
                .append(encode(name)).append('=').append(encode(String.valueOf(value)));
        return this;
    }

    public URI buildURI() {
        return URI.create(mPath.toString() + mQuery);
    }

    private static String encode(String text) {
        try {
            // URLEncoder writes spaces as + in form style, so they are turned into %20 to read as
            // spaces in a path or query. A literal plus sign was already encoded as %2B and is not
            // affected. UTF-8 is always supported, so the catch does not run in practice.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
