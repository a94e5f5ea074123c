package com.cytavel.gifttalk.bean;

import java.util.List;

/**
 * A page of topics (GET /collections, offset, limit): {"topics": [ChannelItem of type "collection"]}.
 */
public class CategoryTopics {
    /**
     * The JSON key is "topics", not "items".
     */
    private List<CategoryTopicItem> topics;

    public List<CategoryTopicItem> getTopics() {
        return topics;
    }
}
