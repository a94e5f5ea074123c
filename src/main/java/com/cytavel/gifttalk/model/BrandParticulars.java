/*
 * Carries a brand id between screens as an android Parcelable whose parcel holds just that one
 * string.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

/**
 * The brand whose products a brand page lists.
 */
public class BrandParticulars implements android.os.Parcelable {
    private final String mId;

    public BrandParticulars(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads the strings back in the same order they are written here, so any new field
        // must be written and read at the same place in both.
        dest.writeString(mId);
    }

    public static final Creator<BrandParticulars> CREATOR = new Creator<BrandParticulars>() {
        @Override
        public BrandParticulars createFromParcel(Parcel in) {
            return new BrandParticulars(in.readString());
        }

        @Override
        public BrandParticulars[] newArray(int size) {
            return new BrandParticulars[size];
        }
    };
}
