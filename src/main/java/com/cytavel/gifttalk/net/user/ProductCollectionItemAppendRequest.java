/*
 * Adds one product to one of the user's collections and returns nothing.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

/**
 * POST v1 /item_collections/{id}/items?item_id= (no body) adds the product to the collection.
 */
public class ProductCollectionItemAppendRequest extends ActionRequest {

    private final String mCollectionId;
    private final String mProductId;

    /**
     * Only the two ids are copied out here, so a null collection or product throws at
     * construction, not when the request runs.
     */
    public ProductCollectionItemAppendRequest(ProductCollection collection, ProductDetail product) {
        mCollectionId = collection.getId();
        mProductId = product.getId();
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // The product id goes in the query string, not the path, and the body is null. Any
        // ApiResponse that comes back is discarded.
        getRestTemplate().postForObject(Api.v1().path("item_collections", mCollectionId, "items")
                .query("item_id", mProductId).buildURI(), null, ApiResponse.class);
        return null;
    }
}
