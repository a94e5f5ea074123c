/*
 * Holds an article's title, cover image URL and page URL on top of the shared Metadata fields, and
 * is marked ContentVisitable so it can be shared. Unknown JSON fields are skipped when it is read.
 */
package com.cytavel.gifttalk.model;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Article extends Metadata implements ContentVisitable {
    private String mTitle;
    private String mCoverImageUrl;
    private String mUrl;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        mCoverImageUrl = coverImageUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
