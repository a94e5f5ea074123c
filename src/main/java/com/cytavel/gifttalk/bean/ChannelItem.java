package com.cytavel.gifttalk.bean;

/**
 * An entry of a channel's feed or of a collection's posts: a post or a collection.
 */
public class ChannelItem {
    private String id;
    /**
     * The value "post" opens url in the browser; any other type opens by id as a collection.
     */
    private String type;
    private String title;
    private String coverImageUrl;
    private String url;
    /** seconds since the epoch */
    private long createdAt;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Multiply by 1000 for a Date, as ChannelFragment does.
     */
    public long getCreatedAt() {
        return createdAt;
    }
}
