package com.cytavel.gifttalk.bean;

/**
 * A topic: one collection of posts, shown as a banner.
 */
public class CategoryTopicItem {
    private String id;
    private String title;
    private String coverImageUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }
}
