/*
 * Draws products from a list supplied by the caller as grid cells showing cover, name and price.
 * The adapter keeps the caller's list rather than a copy, so the caller changes that list and
 * calls notifyDataSetChanged to refresh the grid, as SearchActivity does.
 */
package com.cytavel.gifttalk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Items;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cells of products from GET v2 /items: cover, name and price.
 */
public class ItemsAdapter extends BaseAdapter {
    private final List<Items.Item> mItems;

    public ItemsAdapter(List<Items.Item> items) {
        // Only the reference is kept: later changes to the caller's list appear after
        // notifyDataSetChanged.
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Items.Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay with items when the list's contents
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates item_search_product only when no recycled view exists;
            // BrandCommodityAdapter uses the same cell layout.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_product, parent, false);
        }
        Items.Item item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.price)).setText(item.getPrice());
        Picasso.with(parent.getContext()).load(item.getCoverImageUrl()).into((ImageView) convertView.findViewById(R.id.cover));
        return convertView;
    }
}
