/*
 * Builds a fixed-height horizontal bar in code: the constructor creates a title view and three
 * empty LinearLayout slots, adds them left to right, and callers fill the slots through the three
 * getters. The title takes whatever width the slots leave, so items added to a slot narrow the
 * title instead of pushing the row wider.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

/**
 * The app's own action bar: left area, title, center area and right area in one row.
 */
public class YaActionBar extends LinearLayout {
    private final LinearLayout mLeftArea;
    private final TextView mTitle;
    private final LinearLayout mCenterArea;
    private final LinearLayout mRightArea;

    public YaActionBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.accent));
        // The height is 48 density-independent pixels turned into pixels; at density 2.0 this
        // gives (int) (48 * 2.0) = 96 px.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        mLeftArea = new LinearLayout(context);
        mTitle = new TextView(context);
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mTitle.setTextSize(18);
        mTitle.setSingleLine();
        mTitle.setPadding(16, 0, 16, 0);
        mCenterArea = new LinearLayout(context);
        mRightArea = new LinearLayout(context);
        addView(mLeftArea, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero width with weight 1 gives the title all space left after the three wrap-content
        // slots. The add order fixes the child indexes, so the title is always child 1, which code
        // reading the title by index depends on.
        addView(mTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(mCenterArea, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRightArea, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public LinearLayout getLeftArea() {
        return mLeftArea;
    }

    public LinearLayout getCenterArea() {
        return mCenterArea;
    }

    public LinearLayout getRightArea() {
        return mRightArea;
    }
}
