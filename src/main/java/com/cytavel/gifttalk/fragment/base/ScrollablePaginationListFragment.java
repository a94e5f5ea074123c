/*
 * Base for a list that pages its items in as it scrolls. onCreateView builds a plain ListView in
 * code and uses one lazily made adapter as both its data source and its scroll listener. On
 * resume, an adapter whose source list is empty is reloaded. textRow gives subclasses a shared
 * one-line row.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;

/**
 * A list that pages its adapter's request in as it scrolls.
 */
public abstract class ScrollablePaginationListFragment<T, C> extends BaseFragment {

    private SpiceListAdapter<T, C> mPaginationAdapter;

    protected abstract SpiceListAdapter<T, C> createPaginationAdapter();

    public SpiceListAdapter<T, C> getPaginationAdapter() {
        // The adapter is made on first use and then reused, so views rebuilt by onCreateView and
        // later resumes share one adapter and its loaded items.
        if (mPaginationAdapter == null) {
            mPaginationAdapter = createPaginationAdapter();
        }
        return mPaginationAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView view = new ListView(getActivity());
        view.setAdapter(getPaginationAdapter());
        // The same adapter instance that supplies the rows also receives the list's scroll events.
        view.setOnScrollListener(getPaginationAdapter());
        return view;
    }

    /**
     * A list that was emptied (as signing out does) loads again from its first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The check runs after super.onResume, so the action bar and screen hit are handled first.
        // A source list with no items starts a reload.
        if (getPaginationAdapter().getSource().isEmpty()) {
            getPaginationAdapter().reload();
        }
    }

    /**
     * A one-line row showing the text.
     */
    protected static View textRow(View convertView, ViewGroup parent, CharSequence text) {
        // A recycled convertView is taken to be a TextView made here. Otherwise a new
        // simple_list_item_1 row is inflated without attaching it to the parent, because the list
        // adds it.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(text);
        return view;
    }
}
