/*
 * Records one share of an article by posting to the server's share counter for that post id.
 */
package com.cytavel.gifttalk.net.stat;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

public class ShareArticleStatRequest extends ActionRequest {

    private String mId;

    public ShareArticleStatRequest(String articleId) {
        mId = articleId;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // Posts with no body and discards the parsed ApiResponse; the request itself yields null.
        getRestTemplate().postForObject(Api.v1().path("posts", mId, "shares_count").buildURI(), null, ApiResponse.class);
        return null;
    }
}
