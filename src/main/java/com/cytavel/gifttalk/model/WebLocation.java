/*
 * A web page to share: its title, URL and an image URI, filled through setters and marked
 * ContentVisitable. Unlike the server models, it has no Jackson annotation and no Metadata parent.
 */
package com.cytavel.gifttalk.model;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;

/**
 * A web page to share: the browser's current title and URL.
 */
public class WebLocation implements ContentVisitable {
    private String mTitle;
    private String mUrl;
    private String mImageUri;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getImageUri() {
        return mImageUri;
    }

    public void setImageUri(String imageUri) {
        mImageUri = imageUri;
    }
}
