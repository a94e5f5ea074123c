/*
 * Builds one text tab per page of a ViewPager's adapter inside a horizontal scroller and keeps the
 * tabs in step with the pager. A tab click sets the pager's page, a page change selects and
 * centres the matching tab, and onDraw underlines the selected tab. setViewPager has to be called
 * after the pager has its adapter.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of the pager's page titles with a line under the current one; a tap selects a
 * page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout mTabs;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private int mCurrent;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Scroll views skip onDraw by default, and without this call the underline would never be
        // drawn.
        setWillNotDraw(false);
        mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        mTabs = new LinearLayout(context);
        addView(mTabs, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(final ViewPager pager) {
        // Rebuilds the tabs from scratch, so calling this again after the adapter changes replaces
        // the old tabs.
        mTabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Horizontal tab padding is four indicator heights, for example 12 px at density 1.
        int padding = mIndicatorHeight * 4;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // This replaces any page change listener already set on the pager.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Selects the pager's current page right away, since no page change event fires for the
        // page already shown.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        mCurrent = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == position);
        }
        View tab = mTabs.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's centre lines up with the strip's centre. For example, a 100 px
            // tab at left 500 in a 300 px strip scrolls to 400.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A position with no matching tab gives a null child, and then no underline is drawn.
        View tab = mTabs.getChildAt(mCurrent);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
