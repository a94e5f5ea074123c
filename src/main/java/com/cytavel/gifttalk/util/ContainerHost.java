package com.cytavel.gifttalk.util;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.Adapter;

import com.cytavel.gifttalk.R;

/**
 * Switches a screen between its content, error and empty containers (ids container_content,
 * container_error, container_empty under the root).
 */
public class ContainerHost {
    private static final int[] CONTAINERS = {R.id.container_content, R.id.container_error, R.id.container_empty};

    private final View mRoot;
    /**
     * Starts as content, but no container's visibility changes until setActive is called.
     */
    private int mActive = R.id.container_content;

    private ContainerHost(View root) {
        mRoot = root;
    }

    public static ContainerHost take(View root) {
        return new ContainerHost(root);
    }

    /**
     * Shows the empty container while the adapter is empty.
     */
    public void setEmptyView(final Adapter adapter) {
        // The observer holds this view and the adapter while it stays registered. Nothing here
        // unregisters it.
        final View empty = mRoot.findViewById(R.id.container_empty);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                empty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // Applied once now, because the observer fires only on later changes. setActive also sets
        // this container, and the later call wins.
        empty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public int getActive() {
        return mActive;
    }

    public void setActive(int viewId) {
        mActive = viewId;
        // Only the chosen container shows. A container missing from the root is skipped, and an id
        // outside CONTAINERS hides all three.
        for (int id : CONTAINERS) {
            View container = mRoot.findViewById(id);
            if (container != null) {
                container.setVisibility(id == viewId ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Clicks on the error container (its retry) reach the listener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Throws NullPointerException when the root has no error container.
        mRoot.findViewById(R.id.container_error).setOnClickListener(listener);
    }
}
