/*
 * Keeps one edit-mode flag for a GridView; startEditMode and stopEditMode both go through
 * setEditMode, which tells the registered listener only when the flag really changes.
 */
package com.cytavel.gifttalk.view.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid with an edit mode; listeners hear when the mode changes.
 */
public class DynamicGridView extends GridView {
    private boolean mEditMode;
    private OnEditModeChangeListener mOnEditModeChangeListener;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void startEditMode() {
        setEditMode(true);
    }

    public void stopEditMode() {
        setEditMode(false);
    }

    private void setEditMode(boolean editMode) {
        // A call with the mode already set returns here, so the listener hears each change once.
        if (mEditMode == editMode) {
            return;
        }
        mEditMode = editMode;
        mOnEditModeChangeListener.onEditModeChanged(editMode);
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        mOnEditModeChangeListener = listener;
    }

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean isEditMode);
    }
}
