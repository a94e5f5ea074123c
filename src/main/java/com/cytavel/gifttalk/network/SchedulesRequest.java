package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Schedules;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * Retrofit endpoint for the content update schedules.
 */
public interface SchedulesRequest {

    /** GET /schedules (gender, generation) → {"data": {"schedules": {"post": ["08:00", ...], "item": [...]}}} */
    @GET("/schedules")
    void requestContentSchedules(@QueryMap Map<String, String> params, Callback<ApiObject<Schedules>> callback);
}
