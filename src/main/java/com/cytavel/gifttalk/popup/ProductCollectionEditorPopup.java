/*
 * Loads the user's collections for a product, then shows them in a multi-choice dialog with each
 * entry checked if it already holds the product. show() only starts the load through the
 * SpiceHub's Jackson manager, and the dialog is built in onRequestSuccess. The first tap on any
 * entry closes the dialog and hands the full list and the tapped collection to the listener.
 */
package com.cytavel.gifttalk.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cytavel.gifttalk.SpiceHub;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.net.user.ProductCollectionsRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Loads the user's product collections, then lists them, checked where they hold the product, and
 * hands the tapped one to the listener.
 */
public class ProductCollectionEditorPopup implements RequestListener<ProductCollections> {
    private final Activity mActivity;
    private final SpiceHub mSpiceHub;
    private final String mProductId;
    private final OnProductCollectionSelectedListener mListener;

    public interface OnProductCollectionSelectedListener {
        void onProductCollectionSelected(ProductCollections collections, ProductCollection collection);
    }

    private ProductCollectionEditorPopup(Activity activity, SpiceHub spiceHub, String productId,
                                         OnProductCollectionSelectedListener listener) {
        mActivity = activity;
        mSpiceHub = spiceHub;
        mProductId = productId;
        mListener = listener;
    }

    /**
     * The analyticCategory argument is not passed to the constructor.
     */
    public static ProductCollectionEditorPopup create(Activity activity, SpiceHub spiceHub, String productId,
            String analyticCategory, OnProductCollectionSelectedListener listener) {
        return new ProductCollectionEditorPopup(activity, spiceHub, productId, listener);
    }

    public void show() {
        // Nothing appears until the collections arrive, because this object is also the request's
        // listener.
        mSpiceHub.getJacksonSpiceManager().execute(new ProductCollectionsRequest(mProductId), this);
    }

    /**
     * On failure no dialog is shown and the listener hears nothing.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
    }

    @Override
    public void onRequestSuccess(final ProductCollections collections) {
        // names and checked run parallel to collections by index. For example, with collections
        // [Birthday (holds product), Wishlist], the dialog shows Birthday checked and Wishlist
        // unchecked.
        String[] names = new String[collections.size()];
        boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = collections.get(i).getName();
            checked[i] = collections.get(i).getContainsTarget();
        }
        new AlertDialog.Builder(mActivity).setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The first tap, whether it checks or unchecks, closes the dialog, so only one
                // change is made per opening. isChecked is not passed on.
                dialog.dismiss();
                // which is an index into the same order used to build names, so it selects the
                // matching collection.
                mListener.onProductCollectionSelected(collections, collections.get(which));
            }
        }).show();
    }
}
