/*
 * Fetches the signed-in user's product collections, each flagged by the server with whether it
 * already holds the given product.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * GET v1 /users/me/item_collections?item_id= → {"data": [ProductCollection, ...]}, each with
 * containsTarget for that product.
 */
public class ProductCollectionsRequest extends SpringAndroidSpiceRequest<ProductCollections> {

    private final String mProductId;

    public ProductCollectionsRequest(String productId) {
        super(ProductCollections.class);
        mProductId = productId;
    }

    @Override
    public ProductCollections loadDataFromNetwork() throws Exception {
        // The product id is sent only as item_id so that the server can set containsTarget on each
        // collection; the list comes back unwrapped from data.
        return getRestTemplate().getForObject(Api.v1().path("users", "me", "item_collections")
                .query("item_id", mProductId).buildURI(), CollectionsResponse.class).data;
    }

    /**
     * A concrete subclass, so that Jackson knows data is a ProductCollections.
     */
    public static class CollectionsResponse extends ApiResponse<ProductCollections> {
    }
}
