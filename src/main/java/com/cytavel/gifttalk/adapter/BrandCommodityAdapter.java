/*
 * Supplies the SpiceListAdapter with what it needs for one brand. createRequest builds the network
 * request for one page from an offset and a limit. unwrap returns the Products result as the list
 * of products, since Products is itself a List<Product>. getView draws each product's cover, name
 * and price into an item_search_product cell.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.SpiceHub;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A brand's products, page by page, as grid cells.
 */
public class BrandCommodityAdapter extends SpiceListAdapter<Product, Products> {

    /**
     * The brand whose items every page request asks for; it is placed in the request path.
     */
    private final String mBrandId;

    public BrandCommodityAdapter(Context context, SpiceHub spiceHub, String brandId) {
        super(context, spiceHub);
        mBrandId = brandId;
    }

    /**
     * GET v1 /brands/{id}/items (offset, limit) → {"data": [Product, ...]}.
     */
    @Override
    protected SpiceRequest<Products> createRequest(final int offset, final int limit) {
        // offset and limit are final so the anonymous request can capture them for its later
        // network call.
        return new SpringAndroidSpiceRequest<Products>(Products.class) {
            @Override
            public Products loadDataFromNetwork() throws Exception {
                // The body is read as the ProductsResponse envelope, and .data is returned, so the
                // request's result is Products itself. For offset 20 and limit 10, the path is
                // brands/{id}/items with those two query values.
                return getRestTemplate().getForObject(Api.v1().path("brands", mBrandId, "items")
                        .query("offset", offset).query("limit", limit).buildURI(), ProductsResponse.class).data;
            }
        };
    }

    @Override
    protected List<Product> unwrap(Products result) {
        // No conversion is needed because Products is already a List<Product>.
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new cell is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_product, parent, false);
        }
        Product product = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(product.getName());
        ((TextView) convertView.findViewById(R.id.price)).setText(product.getPrice());
        // Picasso loads the cover asynchronously and cancels any earlier load into the same reused
        // ImageView.
        Picasso.with(getContext()).load(product.getCoverImageUrl()).into((ImageView) convertView.findViewById(R.id.cover));
        return convertView;
    }

    /**
     * A concrete subclass fixes the generic type so the JSON mapper can build
     * ApiResponse<Products>.
     */
    public static class ProductsResponse extends ApiResponse<Products> {
    }
}
