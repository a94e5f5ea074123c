package com.cytavel.gifttalk.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One of the user's product collections; containsTarget tells whether it holds the product that
 * the list was asked about (GET v1 /users/me/item_collections?item_id=).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCollection extends Metadata {
    private String mName;
    /**
     * This stays false when the answer lacks the field.
     */
    private boolean mContainsTarget;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean getContainsTarget() {
        return mContainsTarget;
    }

    public void setContainsTarget(boolean containsTarget) {
        mContainsTarget = containsTarget;
    }
}
