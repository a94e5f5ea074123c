package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A collection row of a channel feed: a wide cover above the title (the layout sets the vertical
 * orientation).
 */
public class TopicItemView_new extends ArticleItemView_new {

    /**
     * This class adds no behavior of its own. It has only the two-argument constructor, which
     * layout inflation calls.
     */
    public TopicItemView_new(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
