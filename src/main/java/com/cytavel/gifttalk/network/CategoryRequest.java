package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Categories;
import com.cytavel.gifttalk.bean.CategoryTopicGroups;
import com.cytavel.gifttalk.bean.CategoryTopics;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * Retrofit endpoints for categories, resolved against the adapter's base endpoint.
 */
public interface CategoryRequest {

    @GET("/channel_groups/all")
    void requestTopicGroup(Callback<ApiObject<CategoryTopicGroups>> callback);

    /**
     * The params map becomes the query string.
     */
    @GET("/collections")
    void requestCollections(@QueryMap Map<String, String> params, Callback<ApiObject<CategoryTopics>> callback);

    @GET("/item_categories/tree")
    void requestProductTree(Callback<ApiObject<Categories>> callback);
}
