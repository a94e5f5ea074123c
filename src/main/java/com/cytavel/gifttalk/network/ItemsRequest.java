/*
 * Retrofit interface for loading item lists and for sending a result back for a single item, all
 * delivered asynchronously through Callbacks.
 */
package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Items;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface ItemsRequest {

    /**
     * The channel id 1 is fixed in the path; requestChosenItemsWithoutType takes the same query
     * map without it.
     */
    @Deprecated
    @GET("/item_channels/1/items")
    void requestChosenItems(@QueryMap Map<String, String> params, Callback<ApiObject<Items>> callback);

    @GET("/items")
    void requestChosenItemsWithoutType(@QueryMap Map<String, String> params, Callback<ApiObject<Items>> callback);

    /**
     * This is a POST, but the map is sent as query parameters rather than a body.
     */
    @POST("/items/{itemId}/ali_result")
    void responseBaichuanCode(@Path("itemId") String itemId, @QueryMap Map<String, String> params, Callback<ApiObject<Items>> callback);
}
