/*
 * Retrofit interface of asynchronous GET calls for category, collection and product-tree data.
 * Each call returns nothing directly and delivers its ApiObject-wrapped result through the
 * Callback.
 */
package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Categories;
import com.cytavel.gifttalk.bean.CategoryTopicGroups;
import com.cytavel.gifttalk.bean.CategoryTopics;
import com.cytavel.gifttalk.bean.ChannelItem;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface CategoryRequest {

    /**
     * Takes no parameters and fetches every channel group in one call.
     */
    @GET("/channel_groups/all")
    void requestTopicGroup(Callback<ApiObject<CategoryTopicGroups>> callback);

    /**
     * Each map entry becomes a query parameter, so paging or filtering is up to the caller.
     */
    @GET("/collections")
    void requestCollections(@QueryMap Map<String, String> params, Callback<ApiObject<CategoryTopics>> callback);

    /**
     * Fetches the item category tree as a single Categories result.
     */
    @GET("/item_categories/tree")
    void requestProductTree(Callback<ApiObject<Categories>> callback);

    /** GET /collections/{id}/posts → {"data": [ChannelItem, ...]} */
    @GET("/collections/{id}/posts")
    void requestCollectionPosts(@Path("id") String collectionId, Callback<ApiObject<List<ChannelItem>>> callback);
}
