/*
 * A topic's title and cover image URL, marked ContentVisitable so it can be shared. It has getters
 * only, so this class never sets the two fields.
 */
package com.cytavel.gifttalk.model;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;

/**
 * A topic as share content.
 */
public class Topic extends Metadata implements ContentVisitable {
    private String mTitle;
    private String mCoverImageUrl;

    public String getTitle() {
        return mTitle;
    }

    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }
}
