package com.cytavel.gifttalk.net.stat;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

/**
 * Reports one share of a product to the server (POST v1 /items/{id}/shares_count, no body).
 */
public class ShareProductStatRequest extends ActionRequest {

    private String mId;

    public ShareProductStatRequest(String productId) {
        mId = productId;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // Null body: the POST carries no content, only the product id in the path.
        getRestTemplate().postForObject(Api.v1().path("items", mId, "shares_count").buildURI(), null, ApiResponse.class);
        return null;
    }
}
