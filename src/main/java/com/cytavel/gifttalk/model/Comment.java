/*
 * Holds a comment's author nickname and text on top of the shared Metadata fields. JSON fields it
 * does not know are skipped when it is read.
 */
package com.cytavel.gifttalk.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A comment on a product (GET/POST v1 /items/{id}/comments).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment extends Metadata {
    private String mNickname;
    private String mContent;

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
