/*
 * Shows a channel-editing overlay inflated from a layout: a draggable grid of shown channels, a
 * grid of candidates, and a button that toggles edit mode. initData binds the two lists to the
 * grids. In edit mode a tap moves a channel between the lists and saves them. setStatus fades the
 * overlay in or out, and on fade-out tells the visibility listener whether any channel has moved
 * since the last reset.
 */
package com.cytavel.gifttalk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.bean.Channels;
import com.cytavel.gifttalk.util.ChannelUtils;
import com.cytavel.gifttalk.view.dynamicgrid.DynamicGridView;

import java.util.List;

/**
 * Overlay for editing the home channels: the shown channels above the candidates. In edit mode a
 * tap moves an editable channel to the other list and saves both.
 */
public class ChannelEditView extends LinearLayout implements DynamicGridView.OnEditModeChangeListener {
    private final DynamicGridView mTopGrid;
    private final GridView mCandidateGrid;
    private final TextView mEditSwitch;
    private Channels mChannels;
    /**
     * True from the start of a fade until its end callback runs; callers can check isAnimating to
     * avoid starting overlapping fades.
     */
    private boolean mAnimating;
    /**
     * Set by every move and cleared only by resetItemPositionChanged, so it carries over across
     * several show and hide cycles until the owner resets it.
     */
    private boolean mItemPositionChanged;
    private OnVisibilityChangedListener mOnVisibilityChangedListener;
    /**
     * Called on every edit mode change after the button text is updated, so it must be set before
     * edit mode first changes.
     */
    private DynamicGridView.OnEditModeChangeListener mOnEditModeChangeListener;

    public ChannelEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        setBackgroundColor(getResources().getColor(R.color.white));

        inflate(context, R.layout.view_channel_edit, this);
        mTopGrid = (DynamicGridView) findViewById(R.id.channel_grid);
        mTopGrid.setOnEditModeChangeListener(this);
        mEditSwitch = (TextView) findViewById(R.id.action_edit_channels);
        mEditSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopGrid.isEditMode()) {
                    mTopGrid.stopEditMode();
                } else {
                    mTopGrid.startEditMode();
                }
            }
        });
        mCandidateGrid = (GridView) findViewById(R.id.candidate_grid);
        AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One listener serves both grids, and comparing the parent with the top grid gives
                // the direction of the move.
                move(parent == mTopGrid, position);
            }
        };
        mTopGrid.setOnItemClickListener(onItemClick);
        mCandidateGrid.setOnItemClickListener(onItemClick);
    }

    private void move(boolean fromTop, int position) {
        List<Channel> from = fromTop ? mChannels.getChannels() : mChannels.getCandidates();
        List<Channel> to = fromTop ? mChannels.getCandidates() : mChannels.getChannels();
        // Outside edit mode a tap does nothing, and a channel not marked editable never moves.
        if (!mTopGrid.isEditMode() || !from.get(position).isEditable()) {
            return;
        }
        // The moved channel goes to the end of the other list. For example, tapping candidate 2 of
        // [a, b, c] leaves [a, b] and adds c after the last shown channel.
        to.add(from.remove(position));
        mItemPositionChanged = true;
        // Saved before the adapters refresh, so the stored order already matches what the grids
        // show next.
        ChannelUtils.saveLocalChannelToStream(getContext(), mChannels);
        ((BaseAdapter) mTopGrid.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) mCandidateGrid.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Works on copies of the lists, so the pager's channels stay as they are until it is rebuilt.
     */
    public void initData(Channels channels) {
        // Both adapters wrap the lists held in mChannels, so the changes move makes to those lists
        // appear after notifyDataSetChanged.
        mChannels = new Channels(channels.getChannels(), channels.getCandidates());
        mTopGrid.setAdapter(new ArrayAdapter<Channel>(getContext(), R.layout.item_channel, mChannels.getChannels()));
        mCandidateGrid.setAdapter(new ArrayAdapter<Channel>(getContext(), R.layout.item_channel, mChannels.getCandidates()));
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        mEditSwitch.setText(isEditMode ? R.string.action_done : R.string.action_edit);
        mOnEditModeChangeListener.onEditModeChanged(isEditMode);
    }

    /**
     * 1 shows the editor, 0 hides it; hiding leaves edit mode and reports whether channels moved.
     */
    public void setStatus(final int status) {
        // status also serves as the target alpha, so 1 fades the overlay to opaque and 0 fades it
        // to transparent.
        mAnimating = true;
        if (status == 1) {
            // Alpha is set to 0 before the view becomes visible, so the fade starts from
            // transparent instead of flashing opaque first.
            setAlpha(0f);
            setVisibility(VISIBLE);
        } else {
            // Edit mode ends before the fade begins, so the overlay never hides while still in
            // edit mode.
            mTopGrid.stopEditMode();
        }
        animate().alpha(status).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                if (status == 0) {
                    setVisibility(GONE);
                    // Only hiding notifies the listener. Showing reports nothing.
                    mOnVisibilityChangedListener.onVisibilityChanged(GONE, mItemPositionChanged);
                }
            }
        });
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    /**
     * Hides the editor when it is shown; true when it did.
     */
    public boolean fold() {
        // INVISIBLE also returns false. While a fade-out is running the view is still VISIBLE, so
        // fold calls setStatus(0) again.
        if (getVisibility() != VISIBLE) {
            return false;
        }
        setStatus(0);
        return true;
    }

    public void resetItemPositionChanged() {
        mItemPositionChanged = false;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListener = listener;
    }

    public void setOnEditModeChangeListener(DynamicGridView.OnEditModeChangeListener listener) {
        mOnEditModeChangeListener = listener;
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility, boolean itemPositionChanged);
    }
}
