package com.cytavel.gifttalk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's storage: objects kept as Gson JSON in shared preferences.
 */
public class GlobPre {
    private static final Gson GSON = new Gson();

    private final SharedPreferences mPreferences;

    private GlobPre(Context context) {
        mPreferences = context.getSharedPreferences("GlobPre", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper over the same private "GlobPre" file.
     */
    public static GlobPre getIns(Context context) {
        return new GlobPre(context);
    }

    /**
     * Stores the value under the key; null removes the key.
     */
    public void saveObjectToStorage(String key, Object value) {
        if (value == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            // apply() writes to disk asynchronously, but later reads in this process already see
            // the value.
            mPreferences.edit().putString(key, GSON.toJson(value)).apply();
        }
    }

    public <T> T loadObjectFromStorage(String key, Class<T> type) {
        String json = mPreferences.getString(key, null);
        // An absent key gives null. The stored JSON must map onto the type, or Gson throws.
        return json == null ? null : GSON.fromJson(json, type);
    }
}
