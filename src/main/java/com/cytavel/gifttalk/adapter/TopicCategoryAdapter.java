/*
 * Builds one banner page per topic for a ViewPager. Each page inflates child_item_topic as a
 * TopicItemView_new, fills it with its topic and tags it with that topic, so one shared click
 * listener can tell which topic was tapped. The listener is attached when a page is created, so
 * pages built before setOnItemClickListener keep the listener that was set then.
 */
package com.cytavel.gifttalk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.SpiceHub;
import com.cytavel.gifttalk.bean.CategoryTopicItem;
import com.cytavel.gifttalk.view.TopicItemView_new;

import java.util.List;

/**
 * The topic banners of the explore header, each tagged with its topic.
 */
public class TopicCategoryAdapter extends PagerAdapter {
    /**
     * Held as given, not copied; getCount reads the list's current size each time.
     */
    private final List<CategoryTopicItem> mItems;
    private View.OnClickListener mOnItemClickListener;

    public TopicCategoryAdapter(SpiceHub spiceHub, List<CategoryTopicItem> items) {
        mItems = items;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CategoryTopicItem item = mItems.get(position);
        TopicItemView_new page = (TopicItemView_new) LayoutInflater.from(container.getContext())
                .inflate(R.layout.child_item_topic, container, false);
        page.setContentData(item);
        // The tag is the topic object itself, so a click listener can read it back with getTag().
        page.setTag(item);
        page.setOnClickListener(mOnItemClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are never reused: the view returned by instantiateItem is the key object, and
        // isViewFromObject matches it by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
