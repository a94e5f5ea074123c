/*
 * When the keyboard action fires, the trimmed query is sent to
 * ItemsRequest.requestChosenItemsWithoutType as the first 20 matches, and mResults is filled with
 * the result. mResults is the same list object that ItemsAdapter holds. Changing it in place and
 * then calling notifyDataSetChanged redraws the grid, and taps read product ids from the same
 * list.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cytavel.gifttalk.adapter.ItemsAdapter;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Items;
import com.cytavel.gifttalk.network.ItemsRequest;
import com.cytavel.gifttalk.util.CommonLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Product search: a query field and the grid of the matching products.
 */
public class SearchActivity extends RetrofitBaseActivity
        implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    /**
     * Must be changed in place and never reassigned, because the adapter keeps this exact list.
     */
    private final List<Items.Item> mResults = new ArrayList<Items.Item>();
    private final ItemsAdapter mAdapter = new ItemsAdapter(mResults);

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ((TextView) findViewById(R.id.query)).setOnEditorActionListener(this);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String keyword = v.getText().toString().trim();
        // An empty or whitespace-only query is consumed without any request.
        if (keyword.length() == 0) {
            return true;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        // Every search asks for offset 0 and limit 20, so only the first 20 matches are shown and
        // no later page is requested.
        params.put("offset", "0");
        params.put("limit", "20");
        createApi(ItemsRequest.class).requestChosenItemsWithoutType(params, new ActivityCallBack<ApiObject<Items>>(this) {
            @Override
            public void success(ApiObject<Items> result, Response response) {
                // Clearing first makes a new search replace the previous results rather than add
                // to them.
                mResults.clear();
                mResults.addAll(result.getData().getItems());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the error is only logged, and the grid keeps whatever it showed
                // before.
                CommonLog.e("SearchActivity ================ failure : " + error.getMessage());
            }
        });
        // Returning true marks the action as handled.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(ProductActivity.createIntent(this, mResults.get(position).getId()));
    }
}
