/*
 * Lays out a topic pager of fixed height above a text action, and sends all clicks to a single
 * listener. The view registers itself as the click listener for both the action and the pager
 * adapter's items. onClick tells the two apart by comparing the clicked view with the action.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.TopicCategoryAdapter;
import com.cytavel.gifttalk.bean.CategoryTopicItem;

/**
 * The explore header: a pager of topic banners above an "all topics" action.
 */
public class CategoryTopicItemView extends LinearLayout implements View.OnClickListener {
    private final ViewPager mPager;
    private final TextView mAllTopics;
    private OnTopicEventListener mListener;

    public CategoryTopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int dp = (int) getResources().getDisplayMetrics().density;
        mPager = new ViewPager(context);
        addView(mPager, LayoutParams.MATCH_PARENT, 200 * dp);
        mAllTopics = new TextView(context);
        mAllTopics.setText(R.string.action_all_topics);
        mAllTopics.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        mAllTopics.setOnClickListener(this);
        addView(mAllTopics);
    }

    public void setOnTopicEventListener(OnTopicEventListener listener) {
        mListener = listener;
    }

    public void setAdapter(TopicCategoryAdapter adapter) {
        // This must run before the adapter goes to the pager so that banner clicks reach onClick.
        // A listener must also have been set through setOnTopicEventListener before any click
        // arrives.
        adapter.setOnItemClickListener(this);
        mPager.setAdapter(adapter);
    }

    /**
     * The action opens the topic list; a banner, tagged with its topic, opens that topic.
     */
    @Override
    public void onClick(View v) {
        if (v == mAllTopics) {
            mListener.onTopicListClicked();
        } else {
            // Any view other than the action is taken to be a banner whose tag holds its
            // CategoryTopicItem.
            mListener.onTopicItemClicked((CategoryTopicItem) v.getTag());
        }
    }

    public interface OnTopicEventListener {
        void onTopicListClicked();

        void onTopicItemClicked(CategoryTopicItem topic);
    }
}
