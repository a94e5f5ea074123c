/*
 * Feeds an expandable list whose groups are date strings and whose children are ChannelItem
 * entries looked up in a map by each group's string. Group headers show the date, and only the
 * first group also shows the next update time from ScheduleUtil. Children use one of two layouts:
 * article for items whose type is "post" and topic for every other type. getGroupView and
 * getChildView inflate a view when none is offered for reuse, store a holder in its tag, and read
 * that holder back when a view is recycled. The list and map passed to the constructor are kept as
 * they are, so later changes to them reach the adapter through the same objects.
 */
package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.util.ScheduleUtil;
import com.cytavel.gifttalk.view.ArticleItemView_new;
import com.cytavel.gifttalk.view.TopicItemView_new;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExquisiteStrategyAdapter extends BaseExpandableListAdapter {
    /**
     * Group keys in display order; each one must be a key of mItemsGroupList, or getChildrenCount,
     * getChild and getChildView get a null list and throw.
     */
    private List<String> mDateGroupList = new ArrayList<String>();
    private Map<String, List<ChannelItem>> mItemsGroupList = new HashMap<String, List<ChannelItem>>();
    /**
     * Values returned by getChildType; they must stay within 0 to getChildTypeCount() - 1 so the
     * list can recycle child views by type.
     */
    private final int TOPIC_CHILD_VIEW = 0;
    private final int ARTICLE_CHILD_VIEW = 1;

    /**
     * Stores the given list and map themselves, replacing the empty defaults; neither is copied.
     */
    public ExquisiteStrategyAdapter(List<String> dateGroupList, Map<String, List<ChannelItem>> itemsGroupList) {
        mDateGroupList = dateGroupList;
        mItemsGroupList = itemsGroupList;
    }

    @Override
    public int getGroupCount() {
        return mDateGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mItemsGroupList.get(mDateGroupList.get(groupPosition)).size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDateGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mItemsGroupList.get(mDateGroupList.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so an id does not follow its item
     * when the data shifts.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // A fresh header gets its holder through findGroupView, which also stores it in the tag; a
        // recycled header's holder is read back from that tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_feed_list_group, null);
            groupViewHolder = new GroupViewHolder();
            findGroupView(groupViewHolder, convertView);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        //如果是第一组，显示下次更新时间，否则不显示
        if (groupPosition == 0) {
            groupViewHolder.tv_date.setText(mDateGroupList.get(groupPosition));
            groupViewHolder.time_icon.setVisibility(View.VISIBLE);
            groupViewHolder.tv_next_update.setVisibility(View.VISIBLE);
            groupViewHolder.tv_time.setText(ScheduleUtil.getNextUpdateTime(parent.getContext(), "post_times"));
        } else {
            groupViewHolder.tv_date.setText(mDateGroupList.get(groupPosition));
            groupViewHolder.time_icon.setVisibility(View.INVISIBLE);
            groupViewHolder.tv_next_update.setVisibility(View.INVISIBLE);
            groupViewHolder.tv_time.setText("");
        }
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        // One count for each layout: topic (0) and article (1).
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        ChannelItem item = mItemsGroupList.get(mDateGroupList.get(groupPosition)).get(childPosition);
        // A type of "post" maps to 1, the article layout; "topic" or any other value maps to 0. A
        // null type throws here.
        return item.getType().equals("post") ? ARTICLE_CHILD_VIEW : TOPIC_CHILD_VIEW;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChannelItem item = mItemsGroupList.get(mDateGroupList.get(groupPosition)).get(childPosition);
        int type = getChildType(groupPosition, childPosition);
        ArticleChildViewHolder articleViewHolder = null;
        TopicChildViewHolder topicViewHolder = null;

        // Because getChildType tells the list which layout each position needs, a recycled
        // convertView arrives only for the same type, so the tag cast below matches the layout.
        if (convertView == null) {
            if (type == ARTICLE_CHILD_VIEW) {
                convertView = View.inflate(parent.getContext(), R.layout.child_item_article, null);
                articleViewHolder = new ArticleChildViewHolder();
                findArticleChildView(articleViewHolder, convertView);
            } else if (type == TOPIC_CHILD_VIEW) {
                convertView = View.inflate(parent.getContext(), R.layout.child_item_topic, null);
                topicViewHolder = new TopicChildViewHolder();
                findTopicChildView(topicViewHolder, convertView);
            }
        } else {
            if (type == ARTICLE_CHILD_VIEW) {
                articleViewHolder = (ArticleChildViewHolder) convertView.getTag();
            } else if (type == TOPIC_CHILD_VIEW) {
                topicViewHolder = (TopicChildViewHolder) convertView.getTag();
            }
        }

        // Binding happens on every call, for fresh and recycled views alike, so a reused view
        // never keeps the previous item's content.
        if (type == ARTICLE_CHILD_VIEW) {
            articleViewHolder.articleItem.setContentData(item);
        } else if (type == TOPIC_CHILD_VIEW) {
            topicViewHolder.topicItem.setContentData(item);
        }
        return convertView;
    }

    /**
     * Caches the header's sub-views so findViewById runs only once for each inflated header.
     */
    public static class GroupViewHolder {
        private TextView tv_date;
        private TextView tv_time;
        private ImageView time_icon;
        private TextView tv_next_update;
    }

    public static class ArticleChildViewHolder {
        private ArticleItemView_new articleItem;
    }

    public static class TopicChildViewHolder {
        private TopicItemView_new topicItem;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Looks up the header's sub-views and sets the holder as the view's tag, which getGroupView
     * relies on when it is given a recycled view.
     */
    private void findGroupView(GroupViewHolder groupViewHolder, View convertView) {
        groupViewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        groupViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        groupViewHolder.time_icon = (ImageView) convertView.findViewById(R.id.time_icon);
        groupViewHolder.tv_next_update = (TextView) convertView.findViewById(R.id.tv_next_update);
        convertView.setTag(groupViewHolder);
    }

    /**
     * The article and topic helpers do the same for their single custom view, so recycled child
     * views can be rebound without a new lookup.
     */
    private void findArticleChildView(ArticleChildViewHolder articleViewHolder, View convertView) {
        articleViewHolder.articleItem = (ArticleItemView_new) convertView.findViewById(R.id.article_item);
        convertView.setTag(articleViewHolder);
    }

    private void findTopicChildView(TopicChildViewHolder topicViewHolder, View convertView) {
        topicViewHolder.topicItem = (TopicItemView_new) convertView.findViewById(R.id.topic_item);
        convertView.setTag(topicViewHolder);
    }
}
