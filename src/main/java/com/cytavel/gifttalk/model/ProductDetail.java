/*
 * Holds everything the product screen shows: images, the selling market's titles, description
 * text, HTML detail content, comment count, liked flag, and market and purchase fields. It extends
 * Product, so its parcel starts with Product's and Metadata's fields and then appends its own in
 * one fixed order that readFromParcel mirrors. Its CREATOR rebuilds a ProductDetail rather than a
 * plain Product. The nested Source is not parcelable itself, so its two strings are written flat
 * into the parent's parcel.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The whole product as the product screen shows it (GET v1 /items/{id}).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductDetail extends Product {
    /**
     * May be null: writeStringArray writes a length of -1 for null, and createStringArray reads
     * that back as null.
     */
    private String[] mImageGroup;
    private Source mSource;
    private String mDescriptionText;
    private String mDetailContentHtml;
    private int mCommentCount;
    private boolean mLiked;
    private String mMarketUri;
    private String mMarketType;
    private String mPurchaseId;

    /**
     * The market that sells the product: the screen title and the buy button's text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Source {
        private String mPageTitle;
        private String mButtonTitle;

        public String getPageTitle() {
            return mPageTitle;
        }

        public void setPageTitle(String pageTitle) {
            mPageTitle = pageTitle;
        }

        public String getButtonTitle() {
            return mButtonTitle;
        }

        public void setButtonTitle(String buttonTitle) {
            mButtonTitle = buttonTitle;
        }
    }

    public String[] getImageGroup() {
        return mImageGroup;
    }

    public void setImageGroup(String[] imageGroup) {
        mImageGroup = imageGroup;
    }

    public Source getSource() {
        return mSource;
    }

    public void setSource(Source source) {
        mSource = source;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        mDescriptionText = descriptionText;
    }

    public String getDetailContentHtml() {
        return mDetailContentHtml;
    }

    public void setDetailContentHtml(String detailContentHtml) {
        mDetailContentHtml = detailContentHtml;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public boolean getLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
    }

    public String getMarketUri() {
        return mMarketUri;
    }

    public void setMarketUri(String marketUri) {
        mMarketUri = marketUri;
    }

    public String getMarketType() {
        return mMarketType;
    }

    public void setMarketType(String marketType) {
        mMarketType = marketType;
    }

    public String getPurchaseId() {
        return mPurchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        mPurchaseId = purchaseId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(mImageGroup);
        // Requires mSource to be set, because its two titles are written in place of the object,
        // page title first and then button title.
        dest.writeString(mSource.mPageTitle);
        dest.writeString(mSource.mButtonTitle);
        dest.writeString(mDescriptionText);
        dest.writeString(mDetailContentHtml);
        dest.writeInt(mCommentCount);
        // Liked is stored as the int 1 or 0, and readFromParcel treats any nonzero value as true.
        dest.writeInt(mLiked ? 1 : 0);
        dest.writeString(mMarketUri);
        dest.writeString(mMarketType);
        dest.writeString(mPurchaseId);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mImageGroup = in.createStringArray();
        // A new Source is made on every read, so an unparceled detail always has a Source, even
        // when both of its titles are null.
        mSource = new Source();
        mSource.mPageTitle = in.readString();
        mSource.mButtonTitle = in.readString();
        mDescriptionText = in.readString();
        mDetailContentHtml = in.readString();
        mCommentCount = in.readInt();
        mLiked = in.readInt() != 0;
        mMarketUri = in.readString();
        mMarketType = in.readString();
        mPurchaseId = in.readString();
    }

    public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {
        @Override
        public ProductDetail createFromParcel(Parcel in) {
            // The default constructor runs first and readFromParcel fills the instance in place,
            // running the Product and Metadata reads through the super chain.
            ProductDetail detail = new ProductDetail();
            detail.readFromParcel(in);
            return detail;
        }

        @Override
        public ProductDetail[] newArray(int size) {
            return new ProductDetail[size];
        }
    };
}
