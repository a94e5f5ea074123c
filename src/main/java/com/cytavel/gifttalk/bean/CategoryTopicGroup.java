/*
 * Holds one parsed channel group: its display name and its channels, which
 * TopicCategoryGroupAdapter shows.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

/**
 * A named group of channels.
 */
public class CategoryTopicGroup {
    private String name;
    private List<Channel> channels;

    public String getName() {
        return name;
    }

    public List<Channel> getChannels() {
        return channels;
    }
}
