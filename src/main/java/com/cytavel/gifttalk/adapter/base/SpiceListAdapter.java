package com.cytavel.gifttalk.adapter.base;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cytavel.gifttalk.SpiceHub;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that pages a RoboSpice request: each page of C gives up to PAGE_SIZE items of T.
 * As its list's scroll listener it loads the next page whenever the end is in sight.
 */
public abstract class SpiceListAdapter<T, C> extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * This is both the request limit and the end test.
     */
    public static final int PAGE_SIZE = 10;

    private final Context mContext;
    private final SpiceHub mSpiceHub;
    private final List<T> mSource = new ArrayList<>();
    private boolean mLoading;
    private boolean mEnded;

    public SpiceListAdapter(Context context, SpiceHub spiceHub) {
        mContext = context;
        mSpiceHub = spiceHub;
    }

    protected abstract SpiceRequest<C> createRequest(int offset, int limit);

    protected abstract List<T> unwrap(C result);

    public Context getContext() {
        return mContext;
    }

    public List<T> getSource() {
        return mSource;
    }

    /**
     * Appends the next page; nothing while a page loads or once a short page came back.
     */
    public void loadNextPage() {
        // mLoading keeps repeated scroll callbacks from sending the same page twice. mEnded stops
        // paging after a short page.
        if (mLoading || mEnded) {
            return;
        }
        mLoading = true;
        // The offset is the number of items held; after two full pages it is 20.
        mSpiceHub.getJacksonSpiceManager().execute(createRequest(mSource.size(), PAGE_SIZE), new RequestListener<C>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Only the loading flag clears, so the next scroll asks again for the same offset.
                mLoading = false;
            }

            @Override
            public void onRequestSuccess(C result) {
                mLoading = false;
                List<T> page = unwrap(result);
                // A page shorter than PAGE_SIZE, for example 7 items, ends the list. A page of
                // exactly 10 needs one more, empty answer to find the end.
                mEnded = page.size() < PAGE_SIZE;
                mSource.addAll(page);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Empties the list and loads it again from the first page.
     */
    public void reload() {
        // The list is cleared first so the next request starts at offset 0.
        mSource.clear();
        mEnded = false;
        notifyDataSetChanged();
        loadNextPage();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list meets this (0 + 0 >= 0), so the first page needs no trigger but a scroll
        // callback.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    @Override
    public int getCount() {
        return mSource.size();
    }

    @Override
    public T getItem(int position) {
        return mSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
