package com.cytavel.gifttalk.model.semantic;

import java.util.Date;

/**
 * Something made by a user at a time.
 */
public interface Created {
    Date getCreatedAt();

    void setCreatedAt(Date time);

    Double getCreatedAtTimestamp();

    void setCreatedAtTimestamp(Double timestamp);

    String getCreatorId();

    /**
     * The parameter holds the creator's id.
     */
    void setCreatorId(String user);
}
