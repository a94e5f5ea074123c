/*
 * Fetches one page of a product's comments, paged by offset and limit, and returns only the list
 * inside the response envelope.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Comments;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * GET v1 /items/{id}/comments (offset, limit) → {"data": [Comment, ...]}, oldest first.
 */
public class CommentsRequest extends SpringAndroidSpiceRequest<Comments> {

    private final String mId;
    private final int mOffset;
    private final int mLimit;

    public CommentsRequest(String productId, int offset, int limit) {
        super(Comments.class);
        mId = productId;
        mOffset = offset;
        mLimit = limit;
    }

    @Override
    public Comments loadDataFromNetwork() throws Exception {
        // Example: offset 20 with limit 10 asks for comments 21 to 30. The page is read as a
        // CommentsResponse, and only its data field is returned, so a caller never sees the
        // envelope.
        return getRestTemplate().getForObject(Api.v1().path("items", mId, "comments")
                .query("offset", mOffset).query("limit", mLimit).buildURI(), CommentsResponse.class).data;
    }

    /**
     * A concrete subclass fixes the generic type, because a class literal of ApiResponse<Comments>
     * cannot tell Jackson the element type after erasure.
     */
    public static class CommentsResponse extends ApiResponse<Comments> {
    }
}
