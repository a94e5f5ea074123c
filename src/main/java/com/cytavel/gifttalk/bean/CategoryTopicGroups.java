package com.cytavel.gifttalk.bean;

import java.util.List;

/**
 * All channel groups (GET /channel_groups/all): {"items": [{"name", "channels": [Channel]}]}.
 */
public class CategoryTopicGroups {
    /**
     * Each item is one group.
     */
    private List<CategoryTopicGroup> items;

    public List<CategoryTopicGroup> getItems() {
        return items;
    }
}
