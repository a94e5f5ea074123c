/*
 * Builds a feed row in code from a cover image and a title. setContentData fills the title and
 * loads the cover through Picasso.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.bean.ChannelItem;
import com.squareup.picasso.Picasso;

/**
 * A post row of a channel feed: the cover beside the title.
 */
public class ArticleItemView_new extends LinearLayout {
    private final ImageView mCover;
    private final TextView mTitle;

    public ArticleItemView_new(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density is cut to an int, so on a 1.5 density screen 8 dp becomes 8 px instead of 12.
        int dp = (int) getResources().getDisplayMetrics().density;
        setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        mCover = new ImageView(context);
        mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTitle = new TextView(context);
        mTitle.setPadding(8 * dp, 0, 8 * dp, 0);
        // The orientation comes from the XML attributes. Vertical puts a full-width cover 160 dp
        // tall above the title; otherwise a 96 by 72 dp cover sits to the left of the title.
        if (getOrientation() == VERTICAL) {
            addView(mCover, LayoutParams.MATCH_PARENT, 160 * dp);
        } else {
            addView(mCover, 96 * dp, 72 * dp);
        }
        addView(mTitle);
    }

    public void setContentData(ChannelItem item) {
        mTitle.setText(item.getTitle());
        Picasso.with(getContext()).load(item.getCoverImageUrl()).into(mCover);
    }
}
