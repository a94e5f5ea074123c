/*
 * Wraps an AlertDialog whose items are the labels in R.array.sharing_platforms. A tap is mapped by
 * index to the NewSharingPlatforms constant in the same position, and cancelling the dialog calls
 * the listener's onCancel.
 */
package com.cytavel.gifttalk.share.integration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.share.NewSharingPlatforms;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;

/**
 * A dialog listing NewSharingPlatforms by their labels (R.array.sharing_platforms, in enum order).
 */
public class NewSharingPlatformPicker implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Callbacks for a chosen platform or a dismissed dialog.
     */
    public interface OnSharingPlatformSelectedListener {
        /** true when the listener has handled the choice itself. */
        boolean beforePlatformSelected();

        void onPlatformSelected(NewSharingPlatform platform);

        void onCancel();
    }

    private final AlertDialog mDialog;
    private final OnSharingPlatformSelectedListener mListener;

    public static NewSharingPlatformPicker create(Activity activity, OnSharingPlatformSelectedListener listener) {
        return new NewSharingPlatformPicker(activity, listener);
    }

    private NewSharingPlatformPicker(Activity activity, OnSharingPlatformSelectedListener listener) {
        mListener = listener;
        // The dialog is built once, so repeated show() calls show the same dialog.
        mDialog = new AlertDialog.Builder(activity)
                .setItems(R.array.sharing_platforms, this)
                .setOnCancelListener(this)
                .create();
    }

    public void show() {
        mDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If beforePlatformSelected returns true, onPlatformSelected is skipped.
        if (!mListener.beforePlatformSelected()) {
            // which indexes values() directly, so the label array must have the same order as the
            // enum. For example, if the array holds more labels than there are constants, tapping
            // an extra label throws ArrayIndexOutOfBoundsException.
            mListener.onPlatformSelected(NewSharingPlatforms.values()[which]);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs only when the dialog is cancelled, such as by back or an outside tap. A tap on an
        // item dismisses the dialog without calling this.
        mListener.onCancel();
    }
}
