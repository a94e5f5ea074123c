/*
 * Lists the signed-in user's product collections by name, paging them in from the v1 API as the
 * list scrolls. The base list fragment owns the list view and uses this adapter as both its data
 * source and its scroll listener. The adapter asks createRequest for one request per page, given
 * that page's offset and limit, and runs it through the host activity's spice hub. getView then
 * draws each loaded collection as a one-line text row.
 */
package com.cytavel.gifttalk.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.ScrollablePaginationListFragment;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.user.ProductCollectionsRequest;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.List;

/**
 * The signed-in user's item collections: GET v1 /users/me/item_collections (offset, limit).
 */
public class ProductCollectionListFragment extends ScrollablePaginationListFragment<ProductCollection, ProductCollections> {

    @Override
    protected SpiceListAdapter<ProductCollection, ProductCollections> createPaginationAdapter() {
        return new SpiceListAdapter<ProductCollection, ProductCollections>(getActivity(), getSpiceHub()) {
            @Override
            protected SpiceRequest<ProductCollections> createRequest(final int offset, final int limit) {
                return new SpringAndroidSpiceRequest<ProductCollections>(ProductCollections.class) {
                    @Override
                    public ProductCollections loadDataFromNetwork() throws Exception {
                        // Only the data field of the parsed response is returned. Offset and limit
                        // go into the query as given: offset 20 with limit 10 asks for
                        // users/me/item_collections?offset=20&limit=10.
                        return getRestTemplate().getForObject(Api.v1().path("users", "me", "item_collections")
                                .query("offset", offset).query("limit", limit).buildURI(),
                                ProductCollectionsRequest.CollectionsResponse.class).data;
                    }
                };
            }

            @Override
            protected List<ProductCollection> unwrap(ProductCollections result) {
                // ProductCollections already is a List of ProductCollection, so the result itself
                // serves as the page's items.
                return result;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows come from textRow, which reuses convertView, so each row is a plain text
                // line with the collection's name.
                return textRow(convertView, parent, getItem(position).getName());
            }
        };
    }
}
