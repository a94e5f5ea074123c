/*
 * Holds a listed product's name, price and cover image URL, and passes it between screens as a
 * parcel. The parcel holds Metadata's fields first, through the super calls, followed by the three
 * strings in a fixed order. CREATOR rebuilds a product by filling a new instance through
 * readFromParcel, and subclasses add their own fields after these.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A product as the lists show it: name, price and cover image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product extends Metadata implements ContentVisitable {
    private String mName;
    /**
     * The price is kept as text, and no number parsing happens in this class.
     */
    private String mPrice;
    private String mCoverImageUrl;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        mCoverImageUrl = coverImageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mPrice);
        dest.writeString(mCoverImageUrl);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads must mirror writeToParcel: Metadata first, then name, price and cover. If the
        // order differs, every later field is read from the wrong place.
        super.readFromParcel(in);
        mName = in.readString();
        mPrice = in.readString();
        mCoverImageUrl = in.readString();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            Product product = new Product();
            product.readFromParcel(in);
            return product;
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
