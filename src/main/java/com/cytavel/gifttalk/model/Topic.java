package com.cytavel.gifttalk.model;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Topic extends Metadata implements ContentVisitable {
    private String mTitle;
    private String mCoverImageUrl;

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
}
