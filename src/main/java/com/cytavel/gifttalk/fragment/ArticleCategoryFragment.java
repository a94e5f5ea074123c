/*
 * Builds the explore page: a list whose header is a topic pager and whose rows are topic groups,
 * each filled by its own network request. Loaded results are kept in fields, so when the view is
 * created again initData reuses them instead of requesting again. A ContainerHost switches between
 * the content and error containers. A failed request shows the error container, and clicking it
 * returns to content and repeats both requests. Clicking a topic or the topic list opens the
 * matching screen.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavel.gifttalk.NewTopicArticleActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.TopicActivity;
import com.cytavel.gifttalk.adapter.TopicCategoryAdapter;
import com.cytavel.gifttalk.adapter.TopicCategoryGroupAdapter;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.CategoryTopicGroup;
import com.cytavel.gifttalk.bean.CategoryTopicGroups;
import com.cytavel.gifttalk.bean.CategoryTopicItem;
import com.cytavel.gifttalk.bean.CategoryTopics;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.CategoryRequest;
import com.cytavel.gifttalk.util.ContainerHost;
import com.cytavel.gifttalk.view.CategoryTopicItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArticleCategoryFragment extends RetrofitBaseFragment implements CategoryTopicItemView.OnTopicEventListener, View.OnClickListener {
    public static final String TAG = ArticleCategoryFragment.class.getSimpleName();

    private static final String IMAGE_CACHE_DIR = "category";

    private ListView mListView;
    private CategoryTopicItemView mTopicPager;

    private TopicCategoryAdapter mTopicCategoryAdapter;
    private TopicCategoryGroupAdapter mTopicCategoryGroupAdapter;

    private ContainerHost mContainerHost;

    private List<CategoryTopicItem> mTopicItems;
    private List<CategoryTopicGroup> mTopicGroupsData;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getYaActionBar().setTitle(R.string.page_title_explore);

        mListView = (ListView) view.findViewById(R.id.list_view);

        // Inflated with the list as parent but not attached, so the header gets the list's layout
        // params; addHeaderView attaches it.
        mTopicPager = (CategoryTopicItemView) getLayoutInflater(savedInstanceState).inflate(R.layout.list_item_category_topic, mListView, false);
        mTopicPager.setOnTopicEventListener(this);

        // The header is added before setAdapter, the order older ListView versions require.
        mListView.addHeaderView(mTopicPager);

        // Starts with an empty adapter so the list has one at once; resetData fills it when the
        // groups arrive.
        mTopicCategoryGroupAdapter = new TopicCategoryGroupAdapter(new ArrayList<CategoryTopicGroup>());

        mListView.setAdapter(mTopicCategoryGroupAdapter);

        // mContainerHost survives in the field when the view is destroyed, so on a new view the
        // previously active container is restored, for example the error state. On first creation
        // it defaults to content.
        int active = R.id.container_content;
        if (mContainerHost != null) {
            active = mContainerHost.getActive();
        }
        mContainerHost = ContainerHost.take(view);
        mContainerHost.setOnClickListener(this);
        mContainerHost.setActive(active);

        initData();

    }

    private void initData() {
        // The two halves are independent. If topics loaded earlier but the group request failed,
        // only the groups are requested again.
        if (mTopicItems != null) {
            mTopicCategoryAdapter = new TopicCategoryAdapter(getSpiceHub(), mTopicItems);
            mTopicPager.setAdapter(mTopicCategoryAdapter);
        } else {
            requestHeaderTopics();
        }
        if (mTopicGroupsData != null) {
            mTopicCategoryGroupAdapter.resetData(mTopicGroupsData);
        } else {
            requestTopicGroup();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    private void requestHeaderTopics() {
        HashMap<String, String> params = new HashMap<>();
        // The header pager asks for the first page: offset 0 and up to 10 topics.
        params.put("offset", "0");
        params.put("limit", "10");

        createApi(CategoryRequest.class).requestCollections(params, new Callback<ApiObject<CategoryTopics>>() {
            @Override
            public void success(ApiObject<CategoryTopics> topicsApiObject, Response response) {
                // Cached in mTopicItems so initData can rebuild the pager without a request after
                // the view is recreated.
                mTopicItems = topicsApiObject.getData().getTopics();
                mTopicCategoryAdapter = new TopicCategoryAdapter(getSpiceHub(), mTopicItems);
                mTopicPager.setAdapter(mTopicCategoryAdapter);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure in either request switches the whole page to the error container, even
                // if the other request succeeded.
                mContainerHost.setActive(R.id.container_error);
            }
        });

    }

    private void requestTopicGroup() {
        createApi(CategoryRequest.class).requestTopicGroup(new Callback<ApiObject<CategoryTopicGroups>>() {
            @Override
            public void success(ApiObject<CategoryTopicGroups> topicsApiObject, Response response) {
                // Cached for the same reason as mTopicItems; resetData then fills the adapter the
                // list already uses.
                mTopicGroupsData = topicsApiObject.getData().getItems();
                mTopicCategoryGroupAdapter.resetData(mTopicGroupsData);
            }

            @Override
            public void failure(RetrofitError error) {
                mContainerHost.setActive(R.id.container_error);
            }
        });

    }

    @Override
    public void onTopicListClicked() {
        startActivity(TopicActivity.createIntent(getActivity()));
    }

    @Override
    public void onTopicItemClicked(CategoryTopicItem topic) {
        startActivity(NewTopicArticleActivity.createIntent(getActivity(), topic.getId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_error:
                mContainerHost.setActive(R.id.container_content);
                requestHeaderTopics();
                requestTopicGroup();
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "category_post";
    }    
}
