/*
 * Holds the id, creator id and creation time that model objects share. The time is exposed both as
 * a Date and as seconds since the epoch. Identity depends on the id alone, and the three fields
 * are written to and read back from a Parcel.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.semantic.Created;
import com.cytavel.gifttalk.model.semantic.Entity;

import java.util.Date;

public abstract class Metadata implements Created, Entity, Parcelable {
    private String mId;
    private String mCreator;
    private Date mCreatedAt;

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public Date getCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public void setCreatedAt(Date time) {
        mCreatedAt = time;
    }

    @Override
    public Double getCreatedAtTimestamp() {
        // Turns milliseconds into fractional seconds, so 1500 ms gives 1.5; a null date gives null
        // instead of zero.
        return mCreatedAt != null ? (double) mCreatedAt.getTime() / 1000 : null;
    }

    @Override
    public void setCreatedAtTimestamp(Double timestamp) {
        // Seconds are multiplied by 1000 and cut to a long, so 1.5 gives a Date at 1500 ms; a null
        // timestamp clears the date.
        mCreatedAt = timestamp != null ? new Date((long) (timestamp * 1000)) : null;
    }

    @Override
    public String getCreatorId() {
        return mCreator;
    }

    @Override
    public void setCreatorId(String user) {
        mCreator = user;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, and instances of any two subclasses with the same id count as
        // equal. When the id is null, an object equals only itself.
        return this == o || o instanceof Metadata && getId() != null && getId().equals(((Metadata) o).getId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals.
        return getId() != null ? getId().hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in readFromParcel must match this order: id, date, creator.
        dest.writeString(mId);
        Parcelable.IO.write(dest, mCreatedAt);
        dest.writeString(mCreator);
    }

    @Override
    public void readFromParcel(Parcel in) {
        mId = in.readString();
        mCreatedAt = Parcelable.IO.readDate(in);
        mCreator = in.readString();
    }
}
