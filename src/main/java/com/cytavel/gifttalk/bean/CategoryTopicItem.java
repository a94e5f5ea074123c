package com.cytavel.gifttalk.bean;

/**
 * A topic: a collection of posts, as GET /collections lists it.
 */
public class CategoryTopicItem extends ChannelItem {
}
