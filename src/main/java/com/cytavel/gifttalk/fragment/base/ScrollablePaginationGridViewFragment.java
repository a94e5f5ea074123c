package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;

/**
 * A grid (id grid in the subclass's layout) that pages its adapter's request in as it scrolls. A
 * host that lays an overlay above the grid tells it through setOverlayHeight, setScrollTop and
 * onScrollChanged; subclasses follow it there.
 */
public abstract class ScrollablePaginationGridViewFragment<T, C> extends BaseFragment {

    private GridView mGridView;
    private SpiceListAdapter<T, C> mAdapter;
    private int mOverlayHeight;

    public abstract SpiceListAdapter<T, C> createAdapter();

    public GridView getGridView() {
        return mGridView;
    }

    public SpiceListAdapter<T, C> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass layout must hold a GridView with id grid.
        mGridView = (GridView) view.findViewById(R.id.grid);
        mAdapter = createAdapter();
        // The adapter receives the grid's scroll events so it can page in as the grid scrolls.
        mGridView.setOnScrollListener(mAdapter);
    }

    public int getOverlayHeight() {
        return mOverlayHeight;
    }

    /**
     * The height is only stored here, for subclasses to read. Nothing in this class lays out
     * against it.
     */
    public void setOverlayHeight(int height) {
        mOverlayHeight = height;
    }

    /**
     * These do nothing here. Subclasses override them to follow the host's scroll position and
     * changes.
     */
    public void setScrollTop(int y) {
    }

    public void onScrollChanged(int l, int t) {
    }
}
