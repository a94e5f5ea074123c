/*
 * Removes one product from a collection with a DELETE whose path holds both ids, and returns
 * nothing.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

/**
 * DELETE v1 /item_collections/{id}/items/{item_id} removes the product from the collection.
 */
public class ProductCollectionItemDeleteRequest extends ActionRequest {

    private final String mCollectionId;
    private final String mProductId;

    /**
     * Unlike the append request, this takes the collection by its id string; the product's id is
     * read here, so a null product throws at construction.
     */
    public ProductCollectionItemDeleteRequest(String collectionId, ProductDetail product) {
        mCollectionId = collectionId;
        mProductId = product.getId();
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // delete has no response body to read; an error status throws from here.
        getRestTemplate().delete(Api.v1().path("item_collections", mCollectionId, "items", mProductId).buildURI());
        return null;
    }
}
