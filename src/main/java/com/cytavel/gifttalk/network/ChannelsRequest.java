package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.bean.Channels;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Retrofit endpoints for the home channels and their feeds.
 */
public interface ChannelsRequest {

    /** GET /channels/preset (gender, generation) → {"data": {"channels": [...], "candidates": [...]}} */
    @GET("/channels/preset")
    void requestDefaultChannels(@QueryMap Map<String, String> params, Callback<ApiObject<Channels>> callback);

    /** GET /channels/{id}/items (offset, limit) → {"data": [ChannelItem, ...]}, newest first */
    @GET("/channels/{id}/items")
    void requestChannelItems(@Path("id") String channelId, @Query("offset") int offset, @Query("limit") int limit,
                             Callback<ApiObject<List<ChannelItem>>> callback);
}
