/*
 * Fetches the detail of one product and returns it unwrapped from the response's data field.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * GET v1 /items/{id} → {"data": ProductDetail}.
 */
public class ProductRequest extends SpringAndroidSpiceRequest<ProductDetail> {

    private final String mId;

    public ProductRequest(String productId) {
        super(ProductDetail.class);
        mId = productId;
    }

    /**
     * Builds the cache key for a product's detail; for example, id "42" gives "product_42". The
     * request itself never reads this key.
     */
    public static String createCacheKey(String productId) {
        return "product_" + productId;
    }

    @Override
    public ProductDetail loadDataFromNetwork() throws Exception {
        // The path is v1 /items/{id}, and only the envelope's data field is returned.
        return getRestTemplate().getForObject(Api.v1().path("items", mId).buildURI(), ProductResponse.class).data;
    }

    public static class ProductResponse extends ApiResponse<ProductDetail> {
    }
}
