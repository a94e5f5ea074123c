/*
 * Shows one home channel's feed in an ExpandableListView. On first view it fetches up to 20
 * entries for the channel id in its arguments, buckets them by calendar date into mDates and
 * mItems, which the adapter reads, and expands every date group. Tapping a post opens its URL in
 * the browser screen; any other entry opens the topic article screen by its id. The data lives in
 * the fragment, so a recreated view reuses it and skips the fetch.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.cytavel.gifttalk.BrowserActivity;
import com.cytavel.gifttalk.NewTopicArticleActivity;
import com.cytavel.gifttalk.adapter.ExquisiteStrategyAdapter;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.ChannelsRequest;
import com.cytavel.gifttalk.util.CommonLog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The page of one home channel: its latest feed entries grouped by day.
 */
public class ChannelFragment extends RetrofitBaseFragment implements ExpandableListView.OnChildClickListener {
    private static final String ARG_CHANNEL_ID = "channelId";
    private static final int PAGE_SIZE = 20;

    /**
     * Date labels in the order they first appear. The adapter takes group order from this list and
     * each group's children from mItems.
     */
    private final List<String> mDates = new ArrayList<String>();
    private final Map<String, List<ChannelItem>> mItems = new HashMap<String, List<ChannelItem>>();
    private final ExquisiteStrategyAdapter mAdapter = new ExquisiteStrategyAdapter(mDates, mItems);
    private ExpandableListView mListView;

    public static ChannelFragment newInstance(String channelId) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ExpandableListView(getActivity());
        mListView.setGroupIndicator(null);
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(this);
        // A fresh ExpandableListView starts with every group collapsed, so groups kept from an
        // earlier view must be expanded again here.
        expandGroups();
        // Fetch only while nothing is loaded; a view recreated after a page switch keeps the
        // earlier entries.
        if (mDates.isEmpty()) {
            loadFeed();
        }
        return mListView;
    }

    private void expandGroups() {
        for (int i = 0; i < mDates.size(); i++) {
            mListView.expandGroup(i);
        }
    }

    private void loadFeed() {
        // Always asks for offset 0, so only the first PAGE_SIZE entries are ever shown.
        createApi(ChannelsRequest.class).requestChannelItems(getArguments().getString(ARG_CHANNEL_ID), 0, PAGE_SIZE,
                new FragmentCallBack<ApiObject<List<ChannelItem>>>(this) {
            @Override
            public void success(ApiObject<List<ChannelItem>> result, Response response) {
                DateFormat format = DateFormat.getDateInstance();
                for (ChannelItem item : result.getData()) {
                    // createdAt is in seconds, so it is scaled to milliseconds. The label uses the
                    // default locale's date format, so entries from the same local day share a
                    // group.
                    String date = format.format(new Date(item.getCreatedAt() * 1000L));
                    // A date label is appended only the first time it appears, so groups follow
                    // arrival order. For example, entries dated day 3, day 3, day 2 give the
                    // groups [day 3, day 2].
                    if (!mItems.containsKey(date)) {
                        mDates.add(date);
                        mItems.put(date, new ArrayList<ChannelItem>());
                    }
                    mItems.get(date).add(item);
                }
                mAdapter.notifyDataSetChanged();
                // Expanding after notifyDataSetChanged makes sure the new groups exist when
                // expandGroup runs.
                expandGroups();
            }

            @Override
            public void failure(RetrofitError error) {
                CommonLog.e("ChannelFragment ================ failure : " + error.getMessage());
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ChannelItem item = (ChannelItem) mAdapter.getChild(groupPosition, childPosition);
        // Any type other than "post", including null, goes to the topic article screen.
        if ("post".equals(item.getType())) {
            startActivity(BrowserActivity.createIntent(getActivity(), item.getUrl()));
        } else {
            startActivity(NewTopicArticleActivity.createIntent(getActivity(), item.getId()));
        }
        // Returning true marks the click as handled.
        return true;
    }
}
