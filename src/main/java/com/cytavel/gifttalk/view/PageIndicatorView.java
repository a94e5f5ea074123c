/*
 * Draws one dot per page, centred in the view, with the current page white and the rest grey.
 * Setting the page count or the current page redraws it.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each page, the current one lit.
 */
public class PageIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageCount;
    private int mCurrentPage;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot's radius is a quarter of the height, and dots sit two diameters apart. For
        // example, height 16 with 3 pages gives radius 4 and step 16, and in a width of 100 the
        // dots sit at x 34, 50 and 66.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (mPageCount - 1)) / 2;
        for (int i = 0; i < mPageCount; i++) {
            // The modulo wraps a page index past the count, so page 4 of 3 lights dot 1. With zero
            // pages the loop never runs, so the modulo never divides by zero.
            mPaint.setColor(i == mCurrentPage % mPageCount ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + step * i, getHeight() / 2f, radius, mPaint);
        }
    }
}
