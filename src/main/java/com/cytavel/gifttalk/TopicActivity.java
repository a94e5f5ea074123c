/*
 * Loads topics page by page through requestCollections, using the number already loaded as the
 * offset and PAGE_SIZE as the limit. A new page is requested when the list is scrolled to its end.
 * mLoading blocks overlapping requests, and mEnded stops requests after a short page. Items go to
 * mTopics and their titles to mAdapter in the same loop, so a row's position is also its index in
 * mTopics, which is how a tap finds the topic id.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.CategoryTopicItem;
import com.cytavel.gifttalk.bean.CategoryTopics;
import com.cytavel.gifttalk.network.CategoryRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All topics, a page at a time as the list reaches its end; a tap opens the topic's posts.
 */
public class TopicActivity extends RetrofitBaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Also the threshold for the end: a page with fewer items than this is treated as the last
     * one.
     */
    private static final int PAGE_SIZE = 10;

    private final List<CategoryTopicItem> mTopics = new ArrayList<CategoryTopicItem>();
    private ArrayAdapter<String> mAdapter;
    /**
     * True while a request is pending; it is set in loadNextPage and cleared in both callbacks.
     */
    private boolean mLoading;
    private boolean mEnded;

    public static Intent createIntent(Context context) {
        return new Intent(context, TopicActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getYaActionBar().setTitle(R.string.page_title_topics);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // loadNextPage sets mLoading before the scroll listener is attached. Any onScroll call on
        // the still-empty list, where 0 + 0 >= 0, therefore cannot start a second request for
        // offset 0.
        loadNextPage();
        listView.setOnScrollListener(this);
    }

    private void loadNextPage() {
        mLoading = true;
        Map<String, String> params = new HashMap<String, String>();
        // The offset is the count loaded so far: after two full pages mTopics holds 20, so the
        // next request asks for offset 20 and limit 10.
        params.put("offset", String.valueOf(mTopics.size()));
        params.put("limit", String.valueOf(PAGE_SIZE));
        createApi(CategoryRequest.class).requestCollections(params, new ActivityCallBack<ApiObject<CategoryTopics>>(this) {
            @Override
            public void success(ApiObject<CategoryTopics> result, Response response) {
                mLoading = false;
                List<CategoryTopicItem> topics = result.getData().getTopics();
                // A page of 7 ends the paging. A page of exactly 10 leaves it open, so one more
                // request is made, and an empty reply then ends it.
                mEnded = topics.size() < PAGE_SIZE;
                for (CategoryTopicItem topic : topics) {
                    // Adding to both lists together keeps list positions equal to mTopics indexes.
                    mTopics.add(topic);
                    mAdapter.add(topic.getTitle());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // mEnded is left unchanged on failure, so the next scroll to the end tries the
                // same offset again.
                mLoading = false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(NewTopicArticleActivity.createIntent(this, mTopics.get(position).getId()));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The sum reaches totalItemCount when the last row is visible. For example, with rows 12
        // to 19 of 20 on screen, 12 + 8 >= 20 triggers the next page.
        if (!mLoading && !mEnded && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }
}
