/*
 * Shows chosen products in a grid and pages through them. Whenever the last row is visible, the
 * next request asks for 10 items starting at the number already held, appends them and redraws.
 * mLoading keeps a second request out while one is in flight, and mEnded stops paging once a page
 * comes back short. A tap opens the product screen for that item's id.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cytavel.gifttalk.ProductActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.ItemsAdapter;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Items;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.ItemsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Product tab: a grid of the chosen products (GET v2 /items), the next page loading as the end
 * comes in sight; a tap opens the product.
 */
public class ChosenFragment extends RetrofitBaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    public static final String TAG = ChosenFragment.class.getSimpleName();

    private static final int PAGE_SIZE = 10;

    /**
     * Backing list shared with the adapter; grid positions index it directly.
     */
    private final List<Items.Item> mItems = new ArrayList<>();
    private final ItemsAdapter mAdapter = new ItemsAdapter(mItems);
    /**
     * Set while a request is in flight and cleared on both success and failure, so a failed page
     * is asked for again on the next scroll.
     */
    private boolean mLoading;
    /**
     * Nothing resets this once it is true, so this fragment instance loads no further pages after
     * a short one.
     */
    private boolean mEnded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chosen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getYaActionBar().setTitle(R.string.tab_product);
        GridView grid = (GridView) view.findViewById(R.id.grid);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        grid.setOnScrollListener(this);
    }

    private void loadNextPage() {
        if (mLoading || mEnded) {
            return;
        }
        mLoading = true;
        Map<String, String> params = new HashMap<>();
        // The offset is the count already held. For example, after two full pages it is 20, so the
        // request asks for items 20 to 29.
        params.put("offset", String.valueOf(mItems.size()));
        params.put("limit", String.valueOf(PAGE_SIZE));
        createApi(ItemsRequest.class).requestChosenItemsWithoutType(params, new FragmentCallBack<ApiObject<Items>>(this) {
            @Override
            public void success(ApiObject<Items> itemsApiObject, Response response) {
                mLoading = false;
                List<Items.Item> page = itemsApiObject.getData().getItems();
                // A page shorter than PAGE_SIZE counts as the last. For example, 7 items end
                // paging, while a page of exactly 10 still allows one more request, which may come
                // back empty.
                mEnded = page.size() < PAGE_SIZE;
                mItems.addAll(page);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                mLoading = false;
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With an empty grid the test holds (0 + 0 >= 0), so the first page loads without any
        // scrolling. After that it fires whenever the last row is in view.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid has no header rows, so the position indexes mItems directly.
        startActivity(ProductActivity.createIntent(getActivity(), mItems.get(position).getId()));
    }
}
