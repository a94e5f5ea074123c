/*
 * Lists product categories with a platform SimpleAdapter. The category tree is fetched once, and
 * each top-level category becomes a row map: "name" fills the first line, and its subcategory
 * names, joined with " · ", fill the second. The rows live in the fragment, so a recreated view
 * shows them again without a new request.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Categories;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.CategoryRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The product page of the explore tab: each category above the names of its subcategories.
 */
public class ProductCategoryFragment extends RetrofitBaseFragment {
    /**
     * Each map holds the keys "name" and "subcategories", which match the from-array given to
     * SimpleAdapter.
     */
    private final List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
    private SimpleAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.activity_list, container, false);
        // Keys and ids pair up by order: "name" goes to text1 and "subcategories" to text2.
        mAdapter = new SimpleAdapter(getActivity(), mRows, android.R.layout.simple_list_item_2,
                new String[]{"name", "subcategories"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(mAdapter);
        // Fetch only while empty; rows from an earlier view are reused.
        if (mRows.isEmpty()) {
            requestProductTree();
        }
        return listView;
    }

    private void requestProductTree() {
        createApi(CategoryRequest.class).requestProductTree(new FragmentCallBack<ApiObject<Categories>>(this) {
            @Override
            public void success(ApiObject<Categories> result, Response response) {
                for (Categories.Category category : result.getData().getCategories()) {
                    StringBuilder names = new StringBuilder();
                    for (Categories.Category subcategory : category.getSubcategories()) {
                        // For example, subcategories Mugs and Cups give "Mugs · Cups", and a
                        // category with none gets an empty second line.
                        names.append(names.length() == 0 ? "" : " · ").append(subcategory.getName());
                    }
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("name", category.getName());
                    row.put("subcategories", names.toString());
                    mRows.add(row);
                }
                mAdapter.notifyDataSetChanged();
            }

            // A failed fetch leaves mRows empty, so the next view creation requests the tree
            // again.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
