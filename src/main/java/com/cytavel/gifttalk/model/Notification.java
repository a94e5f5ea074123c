/*
 * Holds a notification's title and content on top of the shared Metadata fields. Unknown JSON
 * fields are ignored when Jackson reads it.
 */
package com.cytavel.gifttalk.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification extends Metadata {
    private String mTitle;
    private String mContent;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
