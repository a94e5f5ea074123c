package com.cytavel.gifttalk.model.semantic;

/**
 * Something the server knows by its id.
 */
public interface Entity {
    /**
     * Ids are Strings, kept as the server sends them.
     */
    void setId(String id);

    String getId();
}
