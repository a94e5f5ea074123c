/*
 * Shows channel groups in a ListView using the platform's two-line row. The group name fills the
 * first line and its channel names, joined with " · ", fill the second. resetData swaps in a new
 * list and redraws.
 */
package com.cytavel.gifttalk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavel.gifttalk.bean.CategoryTopicGroup;
import com.cytavel.gifttalk.bean.Channel;

import java.util.List;

/**
 * Rows of channel groups: the group's name above the names of its channels.
 */
public class TopicCategoryGroupAdapter extends BaseAdapter {
    private List<CategoryTopicGroup> mGroups;

    public TopicCategoryGroupAdapter(List<CategoryTopicGroup> groups) {
        mGroups = groups;
    }

    /**
     * Replaces the list reference instead of merging; the earlier list is no longer read.
     */
    public void resetData(List<CategoryTopicGroup> groups) {
        mGroups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public CategoryTopicGroup getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not stay tied to a group across resetData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both text lines are rewritten below, so no earlier
        // group's text stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CategoryTopicGroup group = getItem(position);
        StringBuilder channels = new StringBuilder();
        for (Channel channel : group.getChannels()) {
            // The separator goes only before the second and later names. For example, channels A,
            // B and C give "A · B · C", and a group with no channels gets an empty second line.
            channels.append(channels.length() == 0 ? "" : " · ").append(channel.getName());
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(group.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(channels);
        return convertView;
    }
}
