package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab indicator: an icon above a title. The icon follows the tab's selected and activated states.
 */
public class TabItemView extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mTitle;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        // The icon stays hidden until setIcon is called, so a tab without one shows only its title
        // and reserves no space for an icon.
        mIcon.setVisibility(GONE);
        addView(mIcon);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle);
    }

    /**
     * Shows the online title when there is one, else the fallback.
     */
    public TabItemView setTitle(String onlineTitle, String fallback) {
        // A null or empty online title falls back. For example, ("", "Home") shows "Home".
        setTitle(onlineTitle != null && onlineTitle.length() > 0 ? onlineTitle : fallback);
        return this;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public View setIcon(int drawableRes) {
        mIcon.setImageResource(drawableRes);
        // Calling setIcon once is enough to reveal the icon that the constructor hid.
        mIcon.setVisibility(VISIBLE);
        return this;
    }
}
