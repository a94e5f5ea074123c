/*
 * Reads the topic id from the extra and asks CategoryRequest.requestCollectionPosts for its posts
 * through Retrofit. The returned ChannelItems are appended to an ArrayAdapter whose rows are
 * ArticleItemView_new views. A tap passes the item's URL to BrowserActivity. One request is made
 * in onCreate, with no paging.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.network.CategoryRequest;
import com.cytavel.gifttalk.view.ArticleItemView_new;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The posts of one topic; a tap opens the post in the browser.
 */
public class NewTopicArticleActivity extends RetrofitBaseActivity implements AdapterView.OnItemClickListener {
    private static final String EXTRA_TOPIC_ID = "topicId";

    private ArrayAdapter<ChannelItem> mAdapter;

    public static Intent createIntent(Context context, String topicId) {
        return new Intent(context, NewTopicArticleActivity.class).putExtra(EXTRA_TOPIC_ID, topicId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getYaActionBar().setTitle(R.string.page_title_topic);
        // Resource id 0 is never used, because getView inflates its own row and never calls
        // super.getView. The cast in getView requires child_item_article's root to be an
        // ArticleItemView_new.
        mAdapter = new ArrayAdapter<ChannelItem>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.child_item_article, parent, false);
                }
                ((ArticleItemView_new) convertView).setContentData(getItem(position));
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        createApi(CategoryRequest.class).requestCollectionPosts(getIntent().getStringExtra(EXTRA_TOPIC_ID),
                new ActivityCallBack<ApiObject<List<ChannelItem>>>(this) {
                    @Override
                    public void success(ApiObject<List<ChannelItem>> result, Response response) {
                        // ArrayAdapter.addAll appends and refreshes the list. The empty failure
                        // handler leaves the list empty without any message.
                        mAdapter.addAll(result.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The URL comes from the adapter's item at the tapped position.
        startActivity(BrowserActivity.createIntent(this, mAdapter.getItem(position).getUrl()));
    }
}
