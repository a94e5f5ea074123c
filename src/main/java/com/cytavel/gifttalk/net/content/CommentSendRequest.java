/*
 * Posts one comment on a product as a JSON object with a single "content" key, and returns no
 * result.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

import java.util.Collections;

/**
 * POST v1 /items/{id}/comments with {"content": "..."} adds the signed-in user's comment.
 */
public class CommentSendRequest extends ActionRequest {

    private final String mId;
    private final String mContent;

    public CommentSendRequest(String productId, String content) {
        mId = productId;
        mContent = content;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // The ApiResponse body is read and discarded. An error status makes the template throw,
        // and RoboSpice sends that exception to the listener's failure callback.
        getRestTemplate().postForObject(Api.v1().path("items", mId, "comments").buildURI(),
                Collections.singletonMap("content", mContent), ApiResponse.class);
        // The success listener receives this null.
        return null;
    }
}
