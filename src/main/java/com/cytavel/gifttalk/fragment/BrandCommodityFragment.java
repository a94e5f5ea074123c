/*
 * Shows the products of one brand in a paging grid inside a scrolling page that has an overlay
 * above the grid. The brand arrives as a parcelable argument through newInstance, and
 * createAdapter reads it to build an adapter keyed by the brand id. An empty-state view is bound
 * to the adapter and moved down by the visible part of the overlay as the page scrolls, so it
 * stays below the overlay. Tapping a product opens its product screen.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cytavel.gifttalk.ProductActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.BrandCommodityAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.ScrollablePaginationGridViewFragment;
import com.cytavel.gifttalk.model.BrandParticulars;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.util.ContainerHost;

public class BrandCommodityFragment extends ScrollablePaginationGridViewFragment<Product, Products> implements AdapterView.OnItemClickListener {
    private static final String BRANDPARTICULARS = "brandParticulars";
    private BrandParticulars mBrandParticulars;
    private View mEmptyMessageView;

    /**
     * Use this factory: createAdapter reads the brand from the arguments and throws a
     * NullPointerException on a fragment created without them.
     */
    public static BrandCommodityFragment newInstance(BrandParticulars brandParticulars) {
        BrandCommodityFragment fragment = new BrandCommodityFragment();
        Bundle argument = new Bundle();
        argument.putParcelable(BRANDPARTICULARS, brandParticulars);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand_commodity, container, false);
    }

    @Override
    public SpiceListAdapter<Product, Products> createAdapter() {
        // mBrandParticulars is filled here, when the adapter is built, rather than in onCreate.
        mBrandParticulars = getArguments().getParcelable(BRANDPARTICULARS);
        return new BrandCommodityAdapter(getActivity(), getSpiceHub(), mBrandParticulars.getId());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached only once the activity exists.
        getGridView().setAdapter(getAdapter());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getGridView().setOnItemClickListener(this);

        mEmptyMessageView = view.findViewById(R.id.container_empty);
        ContainerHost.take(mEmptyMessageView).setEmptyView(getAdapter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only Product items open a screen; any other object the adapter returns is ignored.
        Object data = parent.getAdapter().getItem(position);
        if (data instanceof Product) {
            startActivity(ProductActivity.createIntent(getActivity(), ((Product) data).getId()));
        }
    }

    /**
     * Negative values clamp to 0. With an overlay 300 pixels high scrolled by 450, 300 - 450 =
     * -150 becomes a top margin of 0.
     */
    private void setEmptyViewPosition(int top) {
        ((ViewGroup.MarginLayoutParams) mEmptyMessageView.getLayoutParams()).topMargin = Math.max(0, top);
        mEmptyMessageView.requestLayout();
    }

    @Override
    public void setScrollTop(int y) {
        super.setScrollTop(y);
        // For example, an overlay height of 300 and a scroll of 100 give a top margin of 200.
        setEmptyViewPosition(getOverlayHeight() - y);
    }

    @Override
    public void onScrollChanged(int l, int t) {
        super.onScrollChanged(l, t);
        setEmptyViewPosition(getOverlayHeight() - t);

    }

    @Override
    public void setOverlayHeight(int height) {
        super.setOverlayHeight(height);
        // Before any scrolling the offset is the full overlay height.
        setEmptyViewPosition(height);
    }
}
